/*
 * Stand-in for the Titanium host's face of a native proxy, as a script object holds it.
 */
package org.appcelerator.kroll;

public interface KrollProxySupport {
}
