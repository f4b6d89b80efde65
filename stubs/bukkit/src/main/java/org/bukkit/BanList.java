// Stand-in for the Minecraft server API: the server's bans of one type (names here).
package org.bukkit;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BanList {
    public enum Type { NAME }

    private final Map<String, BanEntry> bans = new LinkedHashMap<>();

    /**
     * The source is ignored here; Bukkit keeps it on the entry.
     */
    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry e = new BanEntry(reason, expires);
        bans.put(target.toLowerCase(Locale.ROOT), e);
        return e;
    }

    public BanEntry getBanEntry(String target) {
        BanEntry e = bans.get(target.toLowerCase(Locale.ROOT));
        return e != null && (e.getExpiration() == null || e.getExpiration().after(new Date())) ? e : null;
    }
}
