package app.telemetry;

import org.json.JSONObject;

import configs.AppConfigs;

public  class TimestampJson {

    private static final NamedConfig namedConfig = new NamedConfig(TimestampJson.class.getName(), AppConfigs.getDefault());

    public static JSONObject withTimestamp(Long ts) {
        Long tv = ts;
        if (ts == null) {
            tv = System.currentTimeMillis();
        }

        try {
            return new JSONObject().put("", tv);
        } catch (Exception jSONException) {
            return new JSONObject();
        }
    }
}
