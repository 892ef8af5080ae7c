/*
 * Lazily builds one shared set of engine services: a component factory, a cached thread pool made
 * by EngineThreadFactory, and an EngineLoader that wraps a new FlutterJNI and runs work on that
 * same pool. getInstance fills a scratch instance first. It then copies those fields into the
 * instance it stores, and every later call returns that stored instance.
 */
package engine;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loader.EngineLoader;

import shared.ComponentFactory;

public final class EngineComponents {
    public static EngineComponents instance;
    public ComponentFactory dispatcher;
    public EngineLoader engine;
    public ExecutorService executor;

    public static EngineComponents getInstance() {
        if (instance == null) {
            // The scratch object's fields start out null, so each of the three checks below always
            // creates a fresh value.
            EngineComponents engineComponents = new EngineComponents();
            ComponentFactory factory = engineComponents.dispatcher;
            if (factory == null) {
                factory = new ComponentFactory(22);
            }
            engineComponents.dispatcher = factory;
            ExecutorService executorService = engineComponents.executor;
            if (executorService == null) {
                EngineThreadFactory threadFactory = new EngineThreadFactory();
                threadFactory.threadIndex = 0;
                executorService = Executors.newCachedThreadPool(threadFactory);
            }
            engineComponents.executor = executorService;
            EngineLoader loader = engineComponents.engine;
            if (loader == null) {
                loader = new EngineLoader();
                loader.initialized = false;
                loader.flutterJni = new FlutterJNI();
                // The loader gets the pool built above rather than one of its own.
                loader.executor = engineComponents.executor;
            }
            EngineComponents singleton = new EngineComponents();
            singleton.engine = loader;
            singleton.dispatcher = engineComponents.dispatcher;
            singleton.executor = engineComponents.executor;
            instance = singleton;
        }
        return instance;
    }
}
