package lockfree;

import java.util.concurrent.atomic.AtomicReferenceArray;

import queues.ValueQueue;

// A ring of fixed capacity for one producer and one consumer, each moving its own index. A slot
// still holding a value means the ring is full, so offer answers false instead of overwriting it.
public final class BoundedQueue extends AtomicReferenceArray implements ValueQueue {
    public volatile long producerIndex;
    public volatile long consumerIndex;

    public BoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public final boolean offer(Object value) {
        int offset = (int) (this.producerIndex % length());
        if (get(offset) != null) {
            return false;
        }
        set(offset, value);
        this.producerIndex++;
        return true;
    }

    @Override
    public final Object poll() {
        int offset = (int) (this.consumerIndex % length());
        Object value = get(offset);
        if (value != null) {
            set(offset, null);
            this.consumerIndex++;
        }
        return value;
    }

    @Override
    public final boolean isEmpty() {
        return this.producerIndex == this.consumerIndex;
    }

    @Override
    public final void clear() {
        while (poll() != null) {
        }
    }
}
