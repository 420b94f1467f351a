/*
 * Bootstraps the voting plugin: on enable it prints an update notice, starts bStats metrics,
 * stores the singleton, writes the default config and vote files, then builds the shared
 * VoteManager and registers VoteCommand for /vote. Other classes reach the manager and the
 * config-backed messages through this object, so the manager is created before the command
 * executor that uses it is registered.
 */
package xyz.ZalbeTra.DemoCraft;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import org.bstats.bukkit.Metrics;

public class Main extends JavaPlugin {
    private static Main instance;
    private VoteManager voteManager;
    private int resourceId = 132291;

    @Override
    public void onEnable() {
        ConsoleCommandSender console = getServer().getConsoleSender();

        console.sendMessage(ChatColor.GREEN + "[Demo_Craft] ~~~~ CHECKING FOR UPDATE... ~~~~");

        UpdateChecker checker = new UpdateChecker(resourceId);
        String latest = checker.getLatestVersion();
        String current = this.getDescription().getVersion();

        // The update banner appears only when a latest version was obtained and compares as newer
        // than the version from plugin.yml; a null result falls through to the no-update message.
        if (latest != null && UpdateChecker.compareVersions(current, latest) < 0) {
            console.sendMessage(ChatColor.BLUE + "[Demo_Craft] ~~~~ A NEW UPDATE IS AVAILABLE! ~~~~");
            console.sendMessage(ChatColor.RED + "[Demo_Craft] A new version is available: " + ChatColor.GREEN + latest + ChatColor.RED + " (current: " + ChatColor.GREEN + current + ChatColor.RED + ")");
            console.sendMessage(ChatColor.BLUE + "[Demo_Craft] ~~~~ A NEW UPDATE IS AVAILABLE! ~~~~");
        }
        else {
            console.sendMessage(ChatColor.BLUE + "[Demo_Craft] ~~~~ NO NEW UPDATE AVAILABLE, YOU ARE USING THE LATEST VERSION!~~~~");
        }

        PluginDescriptionFile description = getDescription();

        console.sendMessage(ChatColor.GREEN + "[Demo_Craft] Plugin developed by PluginAuthor (Discord: AuthorHandle). You're using v" + description.getVersion() + "!");
        // bStats
        int pluginId = 0;
        new Metrics(this, pluginId);

        // Set after the update check and metrics, so getInstance returns null to anything that
        // calls it earlier during enable.
        instance = this;

        // Pliki domyślne
        saveDefaultConfig();

        // Folder votes
        File votesFolder = new File(getDataFolder(), "votes");
        // Defaults are copied only when the folder is first created; an existing folder with
        // deleted files stays as is until ensureDefaultVotes runs from /vote reload.
        if (!votesFolder.exists()) {
            votesFolder.mkdirs();
            copyDefaultVotes();
        }

        // VoteManager
        voteManager = new VoteManager(this);

        // Komenda
        getCommand("vote").setExecutor(new VoteCommand(this));
    }

    private void copyDefaultVotes() {
        // The false flag keeps an existing file from being overwritten.
        saveResource("votes/glow.yml", false);
        saveResource("votes/spect.yml", false);
        saveResource("votes/day.yml", false);
    }

    /**
     * Restores each of the three bundled vote files that is missing and leaves edited ones
     * untouched, so it can run any number of times.
     */
    public void ensureDefaultVotes() {
        File votesFolder = new File(getDataFolder(), "votes");
        if (!votesFolder.exists()) {
            votesFolder.mkdirs();
        }

        File glow = new File(votesFolder, "glow.yml");
        File spect = new File(votesFolder, "spect.yml");
        File day = new File(votesFolder, "day.yml");

        if (!glow.exists()) saveResource("votes/glow.yml", false);
        if (!spect.exists()) saveResource("votes/spect.yml", false);
        if (!day.exists()) saveResource("votes/day.yml", false);
    }

    public static Main getInstance() {
        return instance;
    }

    public VoteManager getVoteManager() {
        return voteManager;
    }

    /**
     * Looks up a message in config.yml and turns & colour codes into section-sign codes; a missing
     * key falls back to the key itself, e.g. msg("voteRunning") shows "voteRunning" if that entry
     * is absent.
     */
    public String msg(String path) {
        return ChatColor.translateAlternateColorCodes('&',
                getConfig().getString(path, path));
    }
}
