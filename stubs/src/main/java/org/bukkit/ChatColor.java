// Stand-in for Bukkit's API: the chat colours the plug-in uses, as Minecraft's § codes.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), BLUE('9'), RED('c'), YELLOW('e'), AQUA('b');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll("\\Q" + altColorChar + "\\E(?=[0-9a-fk-orA-FK-OR])", "§");
    }
}
