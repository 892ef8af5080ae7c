// A plain stand-in for the Flutter engine's platform view controller interface, which can't be had here.
package io.flutter.plugin.platform;

public interface h_2 {
    void k(int id);

    boolean p(int id);

    void h();
}
