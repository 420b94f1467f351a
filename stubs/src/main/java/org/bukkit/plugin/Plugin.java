// Stand-in for Bukkit's API: what bStats' Metrics asks of a plug-in when it starts.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    boolean isEnabled();
}
