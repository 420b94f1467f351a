// Stand-in for Bukkit's API: the server console, which prints what it receives as it is.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
    public ConsoleCommandSender() {
        super("CONSOLE", "", true);
    }
}
