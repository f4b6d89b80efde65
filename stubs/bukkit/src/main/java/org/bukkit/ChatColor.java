// Stand-in for the Minecraft server API: the legacy colour and format codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    /**
     * Only four of Bukkit's colours exist as constants; stripColor and
     * translateAlternateColorCodes still accept every code letter.
     */
    GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override public String toString() { return new String(new char[] {COLOR_CHAR, code}); }

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
