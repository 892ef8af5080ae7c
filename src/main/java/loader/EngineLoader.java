/*
 * Mutable holder for an initialized flag, a FlutterJNI instance and an executor.
 */
package loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

public final class EngineLoader {
    public boolean initialized;
    public FlutterJNI flutterJni;
    public ExecutorService executor;
}
