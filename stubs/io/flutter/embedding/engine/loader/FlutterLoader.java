package io.flutter.embedding.engine.loader;

/** Stand-in for Flutter's FlutterLoader: the Dart bundle's path inside the app's assets. */
public class FlutterLoader {
    public String findAppBundlePath() {
        // A fixed path here; Flutter's loader returns its configured assets directory.
        return "flutter_assets";
    }
}
