/*
 * Pairs a name with an AppConfigs config source; only the config is publicly readable.
 */
package app.telemetry;

import configs.AppConfigs;

public  class NamedConfig {

    private final String name;
    public final AppConfigs.ConfigSource config;

    public NamedConfig(String name, AppConfigs.ConfigSource config) {


        this.name = name;
        this.config = config;
    }

}
