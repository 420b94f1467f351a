// Stand-in for a Minecraft server running Bukkit's API: loads the plug-ins in plugins/, ticks 20 times
// a second and reads console lines: join NAME, op NAME, as NAME <command line>, stop, or a console command.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final File pluginsFolder;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;

    public Server(File folder) {
        pluginsFolder = new File(folder, "plugins");
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.enablePlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.currentTimeMillis();
        String line;
        while (!"stop".equals(line = lines.poll(nextTick - System.currentTimeMillis(), TimeUnit.MILLISECONDS))) {
            if (line == null) {
                server.tick(1);
                nextTick += 50;
                continue;
            }
            try {
                server.console(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void enablePlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        description.getCommands().forEach(name -> commands.put(name, new PluginCommand()));
        permissionDefaults.putAll(description.getPermissionDefaults());
        plugin.setEnabled(true);
    }

    // One console line, as typed into the server.
    public void console(String line) {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "join" -> players.put(words[1].toLowerCase(), new Player(words[1]));
            case "op" -> getPlayer(words[1]).setOp(true);
            case "as" -> dispatchCommand(getPlayer(words[1]), words[2]);
            default -> dispatchCommand(console, line);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitRunnable task : List.copyOf(tasks)) {
                task.runIfDue(currentTick);
            }
            tasks.removeIf(BukkitRunnable::isCancelled);
        }
    }

    public void scheduleTask(BukkitRunnable task) {
        tasks.add(task);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    public Player getPlayer(String name) {
        // Only an exact name, in any case, matches; Bukkit's getPlayer also matches an online
        // player by name prefix.
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Returns nothing, where Bukkit's broadcastMessage returns the number of recipients.
     */
    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    // A plug-in's command goes to its executor; the game's own are only printed, as no game is here.
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            console.sendMessage(sender.getName() + " ran: " + commandLine);
            return false;
        }
        // The executor is called without checking the command's plugin.yml permission, and a false
        // result sends no usage text; Bukkit's PluginCommand does both.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // What plugin.yml declares with default: true, false, op or not op; anything undeclared only ops have.
    public boolean hasPermission(CommandSender sender, String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "op" -> sender.isOp();
            case "not op" -> !sender.isOp();
            default -> false;
        };
    }
}
