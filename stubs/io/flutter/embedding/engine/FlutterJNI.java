// A plain stand-in for the Flutter engine's FlutterJNI, which can't be had here; it loads no engine.
package io.flutter.embedding.engine;

public class FlutterJNI {
}
