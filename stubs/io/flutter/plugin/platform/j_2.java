// A plain stand-in for one of the Flutter engine's platform view controllers, which can't be had here.
package io.flutter.plugin.platform;

public class j_2 extends i_2 {
    public final EventSinkHolder j = new EventSinkHolder();

    // Answers whether k was given this id since the last h.
    public boolean p(int id) {
        return this.ids.contains(id);
    }
}
