/*
 * Drives the vote plug-in end to end: each test gets a fresh temporary folder, a new Server
 * started in it and the players Alice and Bob, then types console lines and checks the chat each
 * sender collected. Time passes only through explicit tick calls, so a vote ends exactly when a
 * test has ticked 600 times (30 seconds at 20 ticks a second) and never on its own. The heard
 * helper empties a sender's received list on every call, so tests also call it just to throw away
 * earlier output before the part they check.
 */
package xyz.ZalbeTra.DemoCraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test enables the plug-in on the stand-in server, as a server does, and plays it as players would.
class DemoCraftTest {
    /**
     * A vote whose gamemode command names the mode before the target and limits mode to two
     * values, used both for the allowed-value refusal and to show that usage still lists the
     * target first.
     */
    private static final String MODE_VOTE = "id: mode\ncommand: gamemode [mode] [target]\nstartMessage: x\nargs:\n  mode: creative,survival\n";

    @TempDir
    Path folder;
    Server server;

    @BeforeEach
    void enable() throws Exception {
        // Update checks read the file folder/latest-<resource id> instead of the network; until a
        // test writes that file the read fails, and the start test still expects no update to be
        // reported.
        System.setProperty("democraft.updateUrl", folder.toUri() + "latest-");
        // The constructor also makes this server the one that static Bukkit calls reach, so each
        // test's server replaces the previous one.
        server = new Server(folder.toFile());
        // The plug-in's plugin.yml and classes come from the test class path.
        server.enablePlugin(Main.class.getClassLoader());
        // Players are kept under lower-case names, so a command naming bob finds Bob.
        server.console("join Alice");
        server.console("join Bob");
    }

    // What a player (or, for null, the console) received since last asked.
    private String heard(String name) {
        CommandSender sender = name == null ? server.getConsoleSender() : server.getPlayer(name);
        String text = String.join("\n", sender.received);
        // Clearing here is what makes each call return only the messages since the last one.
        sender.received.clear();
        return text;
    }

    private Path votes() {
        return folder.resolve("plugins/DemoCraft/votes");
    }

    @Test
    void startWritesTheDefaultFilesAndChecksForAnUpdate() throws Exception {
        for (String file : List.of("config.yml", "votes/glow.yml", "votes/spect.yml", "votes/day.yml")) {
            assertTrue(Files.exists(folder.resolve("plugins/DemoCraft/" + file)), file);
        }
        assertTrue(heard(null).contains("NO NEW UPDATE AVAILABLE"));
        // Writing the file and enabling again on a new server in the same folder repeats the start
        // check; 1.0 equals the running version, so no update is reported, while 1.1 compares
        // higher part by part.
        Files.writeString(folder.resolve("latest-132291"), "1.0");
        enable();
        assertTrue(heard(null).contains("NO NEW UPDATE AVAILABLE"));
        Files.writeString(folder.resolve("latest-132291"), "1.1");
        enable();
        String console = heard(null);
        assertTrue(console.contains("A new version is available: §a1.1§c (current: §a1.0§c)"), console);
        assertTrue(console.contains("Plugin developed by"), console);
    }

    @Test
    void startingAVoteBroadcastsItsMessageAndInstructions() {
        server.console("as Alice vote glow bob 5");
        assertTrue(heard("Bob").startsWith("§eAlice wants Bob to glow for 5 seconds!\n \n§eVote in progress!"));
        assertTrue(heard("Alice").endsWith("§cType /vote no to vote NO\n \n§aVote started!"));
    }

    @Test
    void startingAVoteIsRefusedWithItsReason() throws Exception {
        Files.writeString(votes().resolve("mode.yml"), MODE_VOTE);
        Files.writeString(votes().resolve("swap.yml"), "id: swap\ncommand: tp [target] [other]\nstartMessage: x\nargs:\n  other: player\n");
        // Map.of gives no fixed order, which does not matter because each command is refused and
        // leaves no vote running for the next one.
        Map.of("vote nope", "Vote ID not found!",
                "vote ../config", "Vote ID not found!",
                "vote glow", "Missing target!",
                "vote glow Zed 5", "Player not found!",
                "vote glow Bob", "Missing arguments: [seconds]",
                "vote glow Bob five", "Invalid number for seconds: five",
                "vote mode Bob hard", "Invalid mode: hard (Allowed: creative,survival)",
                "vote swap Bob Zed", "Player not found: Zed").forEach((command, reason) -> {
                    server.console("as Alice " + command);
                    assertEquals("§cVote failed! " + reason, heard("Alice"), command);
                });
        // This player never joins, so it is dispatched directly rather than through an as line,
        // which needs a joined name.
        Player withoutPermissions = new Player("Eve") {
            @Override
            public boolean hasPermission(String permission) {
                return false;
            }
        };
        server.dispatchCommand(withoutPermissions, "vote day");
        assertEquals(List.of("§cYou don't have permission to do that!"), withoutPermissions.received);
        server.console("as Alice vote day");
        server.console("as Bob vote spect Alice");
        assertTrue(heard("Bob").endsWith("§cA vote is already running!"));
    }

    @Test
    void votesAreCountedOncePerPlayerUnlessOp() {
        // With no vote running, a yes gets only the bare failure text.
        server.console("as Bob vote yes");
        assertEquals("§cVote failed!", heard("Bob"));
        server.console("as Alice vote day");
        // Made op after starting the vote, Alice may vote both ways, while Bob's second vote is
        // refused; the heard call empties Bob's start broadcast first.
        server.console("op Alice");
        heard("Bob");
        for (String line : List.of("as Alice vote yes", "as Alice vote no", "as Bob vote no", "as Bob vote yes")) {
            server.console(line);
        }
        assertEquals("§aAlice voted YES!\n§cAlice voted NO!\n§cBob voted NO!\n§cYou already voted!", heard("Bob"));
    }

    @Test
    void aPassedVoteRunsItsCommandOnTheConsoleAtItsTimeout() {
        server.console("as Alice vote glow Bob 5");
        server.console("as Alice vote yes");
        heard(null);
        // At 20 ticks a second, 599 ticks is just short of 30 seconds, so nothing happens; the
        // 600th tick ends the vote, its effect command goes to the console, which only prints it,
        // and the pass broadcast follows.
        server.tick(599);
        assertEquals("", heard(null));
        server.tick(1);
        assertEquals("CONSOLE ran: effect give Bob minecraft:glowing 5\n§aVote passed!", heard(null));
        // A new vote starting shows that the finished one no longer blocks.
        server.console("as Alice vote day");
        assertTrue(heard("Alice").endsWith("§aVote started!"));
    }

    @Test
    void aVoteFailsOnTooFewVotesOrYesAndSparesABypassingTarget() {
        server.console("as Alice vote day");
        server.tick(600);
        assertTrue(heard(null).endsWith("§cVote failed: not enough votes!"));
        // One no vote clears the vote-count check, as one yes does when a vote passes, so this
        // vote fails with the plain message instead.
        server.console("as Alice vote day");
        server.console("as Alice vote no");
        server.tick(600);
        assertTrue(heard(null).endsWith("§cVote failed!"));
        // As op, Bob bypasses: the vote passes, but no spectator command reaches the console, only
        // the pass message, and Bob is told instead.
        server.console("op Bob");
        server.console("as Alice vote spect Bob");
        server.console("as Alice vote yes");
        List.of("Alice", "Bob").forEach(this::heard);
        heard(null);
        server.tick(600);
        assertEquals("§aVote passed!", heard(null));
        assertTrue(heard("Bob").startsWith("§bPlayer §aBob§b had bypassed the vote"));
        assertEquals("§aVote passed!", heard("Alice"));
    }

    @Test
    void listShowsEachVoteWithItsUsageTargetFirst() throws Exception {
        // A vote file written after enabling still appears, so the votes folder is read when
        // listing; the mode usage puts [target] first even though its command has [mode] first.
        Files.writeString(votes().resolve("mode.yml"), MODE_VOTE);
        server.console("as Alice vote list");
        String list = heard("Alice");
        for (String usage : List.of("day §7- Usage: /vote day", "glow §7- Usage: /vote glow [target] [seconds]",
                "spect §7- Usage: /vote spect [target]", "mode §7- Usage: /vote mode [target] [mode]")) {
            assertTrue(list.contains(usage), list);
        }
    }

    @Test
    void reloadNeedsOpCancelsTheVoteRestoresDefaultsAndRereadsMessages() throws Exception {
        // Bob is not op, so reload is refused with the configured message, which the next steps
        // change.
        server.console("as Bob vote reload");
        assertEquals("§cYou don't have permission to do that!", heard("Bob"));
        Path config = folder.resolve("plugins/DemoCraft/config.yml");
        // The message is changed and a default vote file is deleted before reloading, to show that
        // reload both rereads config.yml and restores missing defaults.
        Files.writeString(config, Files.readString(config).replace("You don't have permission to do that!", "Nope!"));
        Files.delete(votes().resolve("glow.yml"));
        server.console("as Alice vote day");
        server.console("op Alice");
        server.console("as Alice vote reload");
        assertTrue(heard("Bob").endsWith("§cVote cancelled."));
        assertTrue(Files.exists(votes().resolve("glow.yml")));
        heard(null);
        // Ticking past the vote's end shows nothing, because the cancelled vote never resolves.
        server.tick(600);
        assertEquals("", heard(null));
        server.console("as Bob vote reload");
        assertEquals("§cNope!", heard("Bob"));
    }

    @Test
    void voteAloneShowsTheUsageAndTheConsoleIsRefused() {
        server.console("as Alice vote");
        assertTrue(heard("Alice").contains("/vote <id> <target> [args...] - Start a vote"));
        // Without as, the line runs as the console, which the vote command refuses.
        server.console("vote day");
        assertTrue(heard(null).endsWith("\nOnly players can use this command!"));
    }

    @Test
    void compareVersionsGoesPartByPart() {
        // Parts compare as numbers, so 9 is below 10 where text order says otherwise; a missing
        // part counts as 0, so 1.0 equals 1.0.0.
        assertTrue(UpdateChecker.compareVersions("1.9", "1.10") < 0);
        assertTrue(UpdateChecker.compareVersions("2.0", "1.9.9") > 0);
        assertTrue(UpdateChecker.compareVersions("1.0", "1.0.1") < 0);
        assertEquals(0, UpdateChecker.compareVersions("1.0", "1.0.0"));
    }
}
