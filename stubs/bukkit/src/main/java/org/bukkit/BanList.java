// Stand-in for the Minecraft server API: the server's bans of one type (names here).
package org.bukkit;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BanList {
    public enum Type { NAME, IP, PROFILE }

    private final Map<String, BanEntry> bans = new LinkedHashMap<>();

    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry e = new BanEntry(target, reason, expires, source);
        bans.put(target.toLowerCase(Locale.ROOT), e);
        return e;
    }

    public BanEntry getBanEntry(String target) {
        BanEntry e = bans.get(target.toLowerCase(Locale.ROOT));
        return e != null && (e.getExpiration() == null || e.getExpiration().after(new Date())) ? e : null;
    }

    public boolean isBanned(String target) { return getBanEntry(target) != null; }
    public void pardon(String target) { bans.remove(target.toLowerCase(Locale.ROOT)); }
    public List<BanEntry> getBanEntries() { return new ArrayList<>(bans.values()); }
}
