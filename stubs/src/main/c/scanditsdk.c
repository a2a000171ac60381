/* Stand-in for the recognition engine's native library, which EngineThread loads by name: it holds
 * no code, since the engine's stand-in (BelritraSDKBarcodeReader) does its work in Java. */
