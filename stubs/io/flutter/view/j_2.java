// A plain stand-in for the Flutter engine's event sink, which can't be had here.
package io.flutter.view;

public class j_2 {
}
