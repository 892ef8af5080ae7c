// A plain stand-in for the Flutter engine's holder of a controller's event sink, which can't be had here.
package io.flutter.plugin.platform;

public class EventSinkHolder {
    public io.flutter.view.j_2 a;
}
