package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Stand-in for Flutter's FlutterEngine (no Flutter runtime here): it holds a stand-in DartExecutor. */
public class FlutterEngine {
    /** the engine made last, for a run or test to read what the app sent to Dart */
    public static FlutterEngine last;
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * The context is unused and no Dart VM starts.
     */
    public FlutterEngine(Context context) {
        last = this;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
