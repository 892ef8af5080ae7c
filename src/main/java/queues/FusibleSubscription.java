package queues;

import flowcontrol.UpstreamSubscription;

public interface FusibleSubscription extends ValueQueue, UpstreamSubscription {
    // Mode bit 1 (sync): the queue already holds every value and a null poll means the end. Bit 2
    // (async): values arrive in the queue and onNext only signals. Returns the mode granted, 0 for none.
    int requestFusion(int mode);
}
