// Stand-in for Bukkit's API: the header and copied defaults of a YamlConfiguration.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final YamlConfiguration config;

    YamlConfigurationOptions(YamlConfiguration config) {
        this.config = config;
    }

    public YamlConfigurationOptions header(String header) {
        config.header = header;
        return this;
    }

    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        if (copyDefaults) {
            config.defaults.forEach(config.values::putIfAbsent);
        }
        return this;
    }
}
