package com.zenberix.scanditsdk;

import java.util.HashSet;

/**
 * 
 * This class is used to listen to relevant lifecycle events such as
 * resume / pause and to send them to subscribers.
 * 
 */
public class LifecycleManager {
	// All lifecycle subscribers will be stored in the sSubscribers set
	static HashSet<LifecycleSubscriber> sSubscribers = new HashSet<LifecycleSubscriber>();

	public interface LifecycleSubscriber {
		void onPause();

		void onResume();
	}

	/**
	 * Sends the onPause event to all subscribers
	 */
	static void sendOnPause() {
		// Delivery order follows the HashSet and is unspecified; subscribing or unsubscribing from
		// inside a callback changes the set mid-iteration and fails fast.
		for (LifecycleSubscriber subscriber : sSubscribers) {
			subscriber.onPause();
		}
	}

	/**
	 * Sends the onResume event to all subscribers
	 */
	static void sendOnResume() {
		for (LifecycleSubscriber subscriber : sSubscribers) {
			subscriber.onResume();
		}
	}

	/**
	 * Use this to subscribe an object to the lifecycle events.
	 * Registering an object more than once will not result in an error, but will
	 * not increase the number of events sent to the object. Each event will
	 * be sent to the same object at most once.
	 * 
	 * @param subscriber
	 */
	static void subscribe(LifecycleSubscriber subscriber) {
		// Equality follows the subscriber's equals and hashCode, so adding an equal object again
		// changes nothing.
		sSubscribers.add(subscriber);
	}

	/**
	 * Use this to remove an object from the subscriber list
	 * 
	 * @param subscriber
	 */
	static void unsubscribe(LifecycleSubscriber subscriber) {
		sSubscribers.remove(subscriber);
	}
}
