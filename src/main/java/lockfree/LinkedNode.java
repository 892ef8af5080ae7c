package lockfree;

import java.util.concurrent.atomic.AtomicReference;

// The referenced value is the next node; null while this node is the last one.
public final class LinkedNode extends AtomicReference<LinkedNode> {
    public Object value;
}
