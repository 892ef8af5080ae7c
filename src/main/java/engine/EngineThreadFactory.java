package engine;

import java.util.concurrent.ThreadFactory;

public final class EngineThreadFactory implements ThreadFactory {
    // The number given to the next thread; each new thread takes it and counts it up.
    public int threadIndex;

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "engine-worker-" + this.threadIndex++);
    }
}
