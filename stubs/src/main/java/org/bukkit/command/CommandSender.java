// Stand-in for Bukkit's API: whoever runs a command; keeps and prints what it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public abstract class CommandSender {
    public final List<String> received = new ArrayList<>();
    private final String name;
    private final String printPrefix;
    private boolean op;

    protected CommandSender(String name, String printPrefix, boolean op) {
        this.name = name;
        this.printPrefix = printPrefix;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    /**
     * Any sender can be made op here, console included; Bukkit's console throws on this.
     */
    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasPermission(this, permission);
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(printPrefix + message);
    }
}
