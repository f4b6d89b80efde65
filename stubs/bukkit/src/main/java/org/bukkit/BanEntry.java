// Stand-in for the Minecraft server API: one ban (target, reason, source, expiry).
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String target, reason, source;
    private final Date expiration;

    public BanEntry(String target, String reason, Date expiration, String source) {
        this.target = target;
        this.reason = reason;
        this.expiration = expiration;
        this.source = source;
    }

    public String getTarget() { return target; }
    public String getReason() { return reason; }
    public String getSource() { return source; }
    public Date getExpiration() { return expiration; }
}
