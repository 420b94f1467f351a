/*
 * Handles every /vote subcommand for players: yes/no casts a ballot in the active session, list
 * prints each vote file with usage built from its command's bracketed placeholders, reload resets
 * the manager, and any other first argument is treated as a vote id to start. Starting a vote
 * loads the definition through VoteManager, binds positional arguments to placeholders, validates
 * them against the definition's args types, then hands the filled map to VoteManager.startVote.
 * Non-player senders are rejected before any parsing, and zero arguments print the help text.
 */
package xyz.ZalbeTra.DemoCraft;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VoteCommand implements CommandExecutor {

    private final Main plugin;

    public VoteCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Console and other non-player senders stop here; the pattern binding gives p to every
        // branch below.
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        // /vote yes lub /vote no
        if (args.length == 1 && (args[0].equalsIgnoreCase("yes") ||
                args[0].equalsIgnoreCase("no"))) {

            if (!p.hasPermission("democraft.vote")) {
                p.sendMessage(plugin.msg("noPermission"));
                return true;
            }

            // voteFailed doubles as the reply when there is no session to vote in.
            VoteSession session = plugin.getVoteManager().getActiveVote();
            if (session == null) {
                p.sendMessage(plugin.msg("voteFailed"));
                return true;
            }

            // True for yes, false for no; duplicate-vote checks happen inside VoteSession.vote.
            session.vote(p, args[0].equalsIgnoreCase("yes"));
            return true;
        }

        // /vote list
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            File votesFolder = new File(plugin.getDataFolder(), "votes");
            // listFiles returns null if the folder is missing or unreadable, which is handled
            // below together with an empty folder.
            File[] files = votesFolder.listFiles((dir, name) -> name.endsWith(".yml"));

            if (files == null || files.length == 0) {
                p.sendMessage(plugin.msg("prefix") + "No votes available.");
                return true;
            }

            p.sendMessage(plugin.msg("prefix") + "Available votes:");

            for (File file : files) {
                // The file name minus .yml is the id passed to loadVote, while the usage line
                // shows the id key read from inside the file.
                String id = file.getName().replace(".yml", "");
                VoteDefinition def = plugin.getVoteManager().loadVote(id);
                if (def != null) {
                    // Szukamy placeholderów w komendzie
                    List<String> placeholders = extractPlaceholders(def.command);
                    StringBuilder syntax = new StringBuilder("/vote " + def.id);

                    // Placeholdery z komendy
                    if (placeholders.contains("target")) syntax.append(" [target]");
                    for (String ph : placeholders) {
                        if (ph.equalsIgnoreCase("target")) continue;
                        syntax.append(" [").append(ph).append("]");
                    }


                    p.sendMessage("§e" + def.id + " §7- Usage: " + syntax);
                }
            }
            return true;
        }

        // /vote reload
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!p.hasPermission("democraft.reload")) {
                p.sendMessage(plugin.msg("noPermission"));
                return true;
            }
            // Config is reloaded first so later messages use the new text; the manager reset
            // cancels any running session, and missing default files are restored last.
            plugin.reloadConfig();
            plugin.getVoteManager().reload();
            p.sendMessage(plugin.msg("prefix") + ChatColor.GREEN + "Votes reloaded successfully!");
            plugin.ensureDefaultVotes();
            return true;
        }


        // /vote <id> <target> [args...]
        if (args.length >= 1) {

            if (!p.hasPermission("democraft.start")) {
                p.sendMessage(plugin.msg("noPermission"));
                return true;
            }

            // Only one session may run at a time because VoteManager holds a single active slot.
            if (plugin.getVoteManager().hasActiveVote()) {
                p.sendMessage(plugin.msg("voteRunning"));
                return true;
            }

            String voteId = args[0];
            VoteDefinition def = plugin.getVoteManager().loadVote(voteId);
            if (def == null) {
                p.sendMessage(plugin.msg("voteFailed") + " Vote ID not found!");
                return true;
            }

            // The target slot is positional: when the command contains [target], args[1] must name
            // an online player and the remaining placeholders start at args[2]; otherwise they
            // start at args[1].
            boolean needsTarget = extractPlaceholders(def.command).contains("target");

            Player target = null;
            int argOffset = 1; // target index

            if (needsTarget) {
                if (args.length < 2) {
                    p.sendMessage(plugin.msg("voteFailed") + " Missing target!");
                    return true;
                }
                target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    p.sendMessage(plugin.msg("voteFailed") + " Player not found!");
                    return true;
                }
                argOffset = 2;
            }

            // Mapujemy placeholdery dynamicznie
            Map<String, String> placeholderValues = new HashMap<>();
            placeholderValues.put("invoker", p.getName());
            if (target != null) placeholderValues.put("target", target.getName());

            List<String> placeholders = extractPlaceholders(def.command);
            placeholders.removeIf(placeholder -> placeholder.equalsIgnoreCase("target") ||
                    placeholder.equalsIgnoreCase("invoker"));

            // Extra arguments beyond the expected count are ignored. Example: command "effect give
            // [target] [effect] [seconds]" with /vote fx Steve speed 30 gives argOffset 2 and
            // placeholders [effect, seconds], so effect=speed and seconds=30.
            int expectedArgs = placeholders.size();
            int providedArgs = args.length - argOffset;

            if (providedArgs < expectedArgs) {
                p.sendMessage(plugin.msg("voteFailed") +
                        " Missing arguments: " + placeholders);
                return true;
            }

            // Przypisujemy wartości z args do placeholderów
            for (int i = 0; i < placeholders.size(); i++) {
                String ph = placeholders.get(i);
                String value = args[argOffset + i];

                placeholderValues.put(ph, value);
            }

            // Each entry of the definition's args section constrains one placeholder: "player"
            // requires an online player name, "number" requires a value Integer.parseInt accepts,
            // and anything else is a comma-separated list of allowed values compared
            // case-insensitively, e.g. "day,night" accepts "Night" but rejects "noon".
            if (def.args != null) {
                for (String ph : def.args.keySet()) {
                    if (ph.equalsIgnoreCase("target") || ph.equalsIgnoreCase("invoker")) continue;

                    String typeOrValues = def.args.get(ph);
                    String value = placeholderValues.get(ph);

                    if (typeOrValues.equalsIgnoreCase("player")) {
                        if (Bukkit.getPlayer(value) == null) {
                            p.sendMessage(plugin.msg("voteFailed") + " Player not found: " + value);
                            return true;
                        }
                    } else if (typeOrValues.equalsIgnoreCase("number")) {
                        try { Integer.parseInt(value); } catch (NumberFormatException e) {
                            p.sendMessage(plugin.msg("voteFailed") + " Invalid number for " + ph + ": " + value);
                            return true;
                        }
                    } else {
                        String[] allowed = typeOrValues.split(",");
                        boolean valid = false;
                        for (String allowedValue : allowed) {
                            if (allowedValue.equalsIgnoreCase(value)) {
                                valid = true;
                                break;
                            }
                        }
                        if (!valid) {
                            p.sendMessage(plugin.msg("voteFailed") + " Invalid " + ph + ": " + value + " (Allowed: " + typeOrValues + ")");
                            return true;
                        }
                    }
                }
            }

            // startVote reads the definition from disk again by voteId, and the map built here is
            // what fills the start message and the command.
            plugin.getVoteManager().startVote(p, voteId, target, placeholderValues);
            p.sendMessage(plugin.msg("voteStarted"));
            return true;
        }

        // Pomoc
        p.sendMessage(plugin.msg("prefix") + "Usage:");
        p.sendMessage(plugin.msg("prefix") + "/vote <id> <target> [args...] - Start a vote");
        p.sendMessage(plugin.msg("prefix") + "/vote yes - Vote YES");
        p.sendMessage(plugin.msg("prefix") + "/vote no - Vote NO");
        p.sendMessage(plugin.msg("prefix") + "/vote list - List all available votes");

        return true;
    }

    // --- Helper do wyciągania placeholderów z komendy ---
    public List<String> extractPlaceholders(String command) {
        List<String> placeholders = new ArrayList<>();
        Pattern pattern = Pattern.compile("\\[([a-zA-Z0-9_]+)]");
        Matcher matcher = pattern.matcher(command);
        while (matcher.find()) {
            placeholders.add(matcher.group(1));
        }
        return placeholders;
    }
}
