/*
 * Runs one vote from announcement to outcome. start broadcasts the message with placeholders
 * filled, tells online players how to vote and begins a once-per-second countdown; vote counts
 * ballots until the countdown reaches zero, when end checks the minimum turnout and yes share,
 * dispatches the filled command from the console unless the target holds the bypass permission,
 * and clears itself from VoteManager. cancelVote stops the countdown without deciding anything.
 */
package xyz.ZalbeTra.DemoCraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class VoteSession {
    private final Main plugin;
    private final VoteDefinition def;
    private final Player target;
    private final Player invoker;
    private final Map<String, String> placeholderValues;

    private int yesVotes = 0;
    private int noVotes = 0;
    /**
     * Records non-operator voters by UUID so each of them can vote once per session; the stored
     * choice is not read again.
     */
    private final Map<UUID, Boolean> votedPlayers = new HashMap<>();
    private int timeLeft;
    private BukkitRunnable timerTask;

    public VoteSession(Main plugin, VoteDefinition def, Player invoker, Player target, Map<String, String> placeholderValues) {
        this.plugin = plugin;
        this.def = def;
        this.invoker = invoker;
        this.target = target;
        // The caller's map is stored as is, so the invoker and target entries written below also
        // appear in that map.
        this.placeholderValues = placeholderValues;
        this.timeLeft = def.timeout;

        this.placeholderValues.put("invoker", invoker.getName());

        if (target != null) {
            this.placeholderValues.put("target", target.getName());
        }
    }

    public void start() {
        String msg = def.startMessage;
        for (Map.Entry<String, String> entry : placeholderValues.entrySet()) {
            // Each [key] in the text is replaced by its value; bracketed names absent from the map
            // stay literally in the message.
            msg = msg.replace("[" + entry.getKey() + "]", entry.getValue());
        }
        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
        sendVoteInstructions();
        startTimer();
    }

    public void vote(Player p, boolean yes) {
        // Operators skip both the duplicate check and the record, so each /vote from an operator
        // adds another vote.
        if (!p.isOp() && votedPlayers.containsKey(p.getUniqueId())) {
            p.sendMessage(ChatColor.RED + "You already voted!");
            return;
        }

        if (!p.isOp()) {
            votedPlayers.put(p.getUniqueId(), yes);
        }

        if (yes) {
            yesVotes++;
            Bukkit.broadcastMessage(ChatColor.GREEN + p.getName() + " voted YES!");
        } else {
            noVotes++;
            Bukkit.broadcastMessage(ChatColor.RED + p.getName() + " voted NO!");
        }
    }

    private void end() {
        int totalVotes = yesVotes + noVotes;
        // With no votes and minVotes 0 this check passes, then 0/0 yields NaN, which fails the >=
        // comparison below and ends in voteFailed.
        if (totalVotes < def.minVotes) {
            Bukkit.broadcastMessage(ChatColor.RED + "Vote failed: not enough votes!");
            plugin.getVoteManager().clearVote();
            return;
        }

        // Example: 3 yes and 1 no give 75.0, which passes a percentage of 60 or 75 but not 80.
        double percent = (yesVotes * 100.0) / totalVotes;
        if (percent >= def.percentage) {
            // Sprawdzenie permisji target/OP
            boolean executeCommand = true;
            if (target != null) {
                // The permission uses the id key read from the YAML, not the file name the vote
                // was started with.
                String bypassPermission = "democraft.bypassvote." + def.id;
                if (target.hasPermission(bypassPermission)) {
                    executeCommand = false; // pomijamy wykonanie komendy
                }
            }

            if (executeCommand) {
                String cmd = def.command;
                for (Map.Entry<String, String> entry : placeholderValues.entrySet()) {
                    cmd = cmd.replace("[" + entry.getKey() + "]", entry.getValue());
                }
                // Runs as the console, so the command is not limited by the invoker's or the
                // voters' permissions.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
            } else {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.isOnline() && (p.isOp())) {
                        p.sendMessage(ChatColor.AQUA + "Player " + ChatColor.GREEN + target.getName() + ChatColor.AQUA + " had bypassed the vote due to having permission or OP!");
                    }
                }
            }

            // Success is announced even when the bypass skipped the command.
            Bukkit.broadcastMessage(plugin.msg("voteSuccess"));
        } else {
            Bukkit.broadcastMessage(plugin.msg("voteFailed"));
        }

        plugin.getVoteManager().clearVote();
    }

    private void startTimer() {
        timerTask = new BukkitRunnable() {
            @Override
            public void run() {
                timeLeft--;
                // Example: timeout 30 ends the vote on the 30th run, about 30 seconds in; a
                // timeout of 0 or less ends it on the first run. cancel comes first so the task
                // cannot fire again while end runs.
                if (timeLeft <= 0) {
                    cancel();
                    end();
                }
            }
        };
        // Starts after 20 ticks and repeats every 20 ticks, about one second each at the normal 20
        // ticks per second, on the main server thread.
        timerTask.runTaskTimer(plugin, 20L, 20L);
    }

    private void sendVoteInstructions() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(" ");
            p.sendMessage(ChatColor.YELLOW + "Vote in progress!");
            p.sendMessage(ChatColor.GREEN + "Type /vote yes to vote YES");
            p.sendMessage(ChatColor.RED + "Type /vote no to vote NO");
            p.sendMessage(" ");
        }
    }
    public void cancelVote() {
        // The null check covers a session cancelled before start created the timer; end and
        // clearVote are not called here, so VoteManager.reload clears the slot itself.
        if (timerTask != null) {
            timerTask.cancel();
        }
        Bukkit.broadcastMessage(ChatColor.RED + "Vote cancelled.");
    }
    /**
     * Unlike the VoteCommand helper, this one drops duplicates and returns an unmodifiable list
     * whose order follows the HashMap, not the command text.
     */
    public List<String> extractPlaceholders(String command) {
        Map<String, String> found = new HashMap<>();
        Matcher matcher = Pattern.compile("\\[([a-zA-Z0-9_]+)\\]").matcher(command);
        while (matcher.find()) {
            found.put(matcher.group(1), ""); // unikalne
        }
        return List.copyOf(found.keySet());
    }
}
