// Stand-in for Bukkit's API: a player on the stand-in server; what it receives prints as [NAME] message.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final UUID uniqueId = UUID.randomUUID();

    public Player(String name) {
        super(name, "[" + name + "] ", false);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getName()) == this;
    }
}
