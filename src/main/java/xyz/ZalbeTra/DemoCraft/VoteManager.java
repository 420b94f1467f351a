/*
 * Keeps the single running VoteSession and reads vote definitions from YAML files in the plugin's
 * votes folder. VoteCommand checks and starts sessions here, a session removes itself through
 * clearVote when it ends, and reload cancels whatever is running.
 */
package xyz.ZalbeTra.DemoCraft;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class VoteManager {

    private final Main plugin;
    private VoteSession activeVote;

    public VoteManager(Main plugin) {
        this.plugin = plugin;
    }

    public boolean hasActiveVote() {
        return activeVote != null;
    }

    public void startVote(Player starter, String id, Player target, Map<String, String> placeholderValues) {
        // The definition is read again from disk rather than reused, so it reflects the file as it
        // is when the vote starts.
        VoteDefinition def = loadVote(id);
        if (def == null) return;
        activeVote = new VoteSession(plugin, def, starter, target, placeholderValues);
        activeVote.start();
    }

    public VoteDefinition loadVote(String id) {
        File votesFolder = new File(plugin.getDataFolder(), "votes");
        File file = new File(votesFolder, id + ".yml");
        // Rejects missing files and any id whose normalized path leaves the votes folder, e.g.
        // "../config" resolves to the data folder's config.yml and returns null.
        if (!file.exists() || !file.toPath().normalize().startsWith(votesFolder.toPath().normalize())) return null;

        // Missing keys come back as null strings or 0 numbers; args keeps the YAML key order
        // through the LinkedHashMap.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        VoteDefinition def = new VoteDefinition();
        def.id = cfg.getString("id");
        def.command = cfg.getString("command");
        def.percentage = cfg.getInt("percentage");
        def.timeout = cfg.getInt("timeout");
        def.minVotes = cfg.getInt("minVotes");
        def.startMessage = cfg.getString("startMessage");

        def.args = new LinkedHashMap<>();
        if (cfg.isConfigurationSection("args")) {
            for (String key : cfg.getConfigurationSection("args").getKeys(false)) {
                def.args.put(key, cfg.getString("args." + key));
            }
        }

        return def;
    }
    public VoteSession getActiveVote() {
        return activeVote;
    }

    public void clearVote() {
        activeVote = null;
    }
    public void reload() {
        if (activeVote != null) {
            activeVote.cancelVote();
            activeVote = null;
        }
    }
}
