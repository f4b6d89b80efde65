// Stand-in for the Minecraft server API: the console as a command sender.
package standin;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class ConsoleSender implements CommandSender {
    private final StandinServer server;

    ConsoleSender(StandinServer server) { this.server = server; }

    @Override public void sendMessage(String message) { server.out("console", message); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean op) { throw new UnsupportedOperationException("Cannot change operator status of server console"); }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public Server getServer() { return server; }
}
