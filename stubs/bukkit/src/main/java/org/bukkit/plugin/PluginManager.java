// Stand-in for the Minecraft server API: registers listeners and calls events on them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventHandler info, int order) { }

    private final Logger logger;
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Logger logger) { this.logger = logger; }

    /** Collects the listener's public @EventHandler methods that take one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // getMethods finds only public methods, while Bukkit also registers the listener class's
        // own non-public @EventHandler methods; Bukkit also refuses listeners of a disabled
        // plugin, which this stub does not check.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, m.getParameterTypes()[0], info, handlers.size()));
        }
    }

    /** Removes every handler of the plugin (on disable). */
    public void unregisterAll(Plugin plugin) { handlers.removeIf(h -> h.plugin == plugin); }

    /** Runs the matching handlers, LOWEST to MONITOR, in registration order within a priority. */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler h : handlers) if (h.type.isAssignableFrom(event.getClass())) matching.add(h);
        matching.sort(Comparator.comparing((Handler h) -> h.info.priority()).thenComparingInt(h -> h.order));
        for (Handler h : matching) {
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                // Bukkit logs a failing handler at SEVERE; this stub uses WARNING.
                logger.log(Level.WARNING, "Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName(),
                    e.getCause());
            } catch (IllegalAccessException e) {
                logger.log(Level.WARNING, "Could not call " + h.method, e);
            }
        }
    }
}
