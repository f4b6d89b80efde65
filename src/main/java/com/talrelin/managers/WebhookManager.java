package com.talrelin.managers;

import com.talrelin.TalreLin;

public class WebhookManager {

    private final TalreLin plugin;

    public WebhookManager(TalreLin plugin) { this.plugin = plugin; }

    public enum EventType { JOIN, LEAVE, ACHIEVEMENT, KICK, BAN, COMBAT_LOG, AC_WARNING, STAFF_CMD }

    /**
     * Sends an event through the platform bridge, if one is present.
     * detail — extra info e.g. reason for kick/ban/cmd
     * leaveReason — disconnect reason for player-leave events
     */
    public void send(EventType type, String playerName, String detail, String leaveReason) {
        // Build a combined detail string
        StringBuilder msg = new StringBuilder();
        if (detail != null && !detail.isBlank()) msg.append(detail);
        if (leaveReason != null && !leaveReason.isBlank()) {
            if (msg.length() > 0) msg.append(" — ");
            msg.append("Reason: ").append(leaveReason);
        }
        if (plugin.getPlatformBridge() != null) {
            plugin.getPlatformBridge().sendEvent(type.name(), playerName, msg.toString());
        }
    }

    public void send(EventType type, String playerName, String detail) {
        send(type, playerName, detail, null);
    }
}
