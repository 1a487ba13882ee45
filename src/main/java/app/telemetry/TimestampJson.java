/*
 * Wraps a timestamp in a one-entry JSONObject; a null argument is replaced with the current time
 * in milliseconds.
 */
package app.telemetry;

import org.json.JSONObject;

import configs.AppConfigs;

public  class TimestampJson {

    private static final NamedConfig namedConfig = new NamedConfig(TimestampJson.class.getName(), AppConfigs.getDefault());

    public static JSONObject withTimestamp(Long ts) {
        Long timestamp = ts;
        if (ts == null) {
            timestamp = System.currentTimeMillis();
        }

        // If put throws, an empty JSONObject is returned instead of the exception propagating.
        try {
            return new JSONObject().put("", timestamp);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
