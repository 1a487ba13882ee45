/*
 * Registers Flutter plugins with an engine by reflectively calling the static
 * registerWith(FlutterEngine) on GeneratedPluginRegistrant. Any failure, whether the method is
 * absent or throws, is caught and logged twice, once as a message and once with the exception, so
 * no exception reaches the caller.
 */
package plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Method;

import logging.Logger;

public class FlutterPluginsRegister {

    public static void registerPlugins(FlutterEngine flutterEngine) {
        try {
            Class<?> GeneratedPluginRegistrant =  GeneratedPluginRegistrant.class;

            Method registerMethod = GeneratedPluginRegistrant.getDeclaredMethod("registerWith", FlutterEngine.class);
            // The receiver is null because registerWith is static; an exception it throws arrives
            // wrapped in an InvocationTargetException and is caught below.
            registerMethod.invoke(null, flutterEngine);

        } catch (Exception e) {
            Logger.log("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Logger.logError("GeneratedPluginsRegister", "Received exception while registering" , e);
        }
    }
}
