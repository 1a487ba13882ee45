package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

/** Stand-in for Flutter's FlutterInjector: hands out the stand-in FlutterLoader. */
public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }
}
