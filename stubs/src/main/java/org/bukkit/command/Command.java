// Stand-in for Bukkit's API: a command as handed to its executor.
package org.bukkit.command;

public abstract class Command {
}
