// A plain stand-in for one of the Flutter engine's platform view controllers, which can't be had here.
package io.flutter.plugin.platform;

import java.util.HashSet;
import java.util.Set;

public class j_2 {
    public final EventSinkHolder j = new EventSinkHolder();
    public final Set<Integer> ids = new HashSet<>();

    public void k(int id) {
        this.ids.add(id);
    }

    // Answers whether k was given this id since the last h.
    public boolean p(int id) {
        return this.ids.contains(id);
    }

    public void h() {
        this.ids.clear();
    }
}
