// Stand-in for the Minecraft server API: the console as a command sender.
package standin;

import org.bukkit.command.CommandSender;

public class ConsoleSender implements CommandSender {
    private final StandinServer server;

    ConsoleSender(StandinServer server) { this.server = server; }

    @Override public void sendMessage(String message) { server.out("console", message); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean isOp() { return true; }
}
