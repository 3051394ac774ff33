// Stand-in for the Bukkit API, which no registry serves: the plug-ins loaded and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final Plugin[] plugins;
	private final List<Listener> listeners = new ArrayList<Listener>();

	public PluginManager(Plugin... plugins) {
		this.plugins = plugins;
	}

	public Plugin[] getPlugins() {
		return plugins;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Calls each registered listener's @EventHandler methods that take this kind of event. */
	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + method, e);
					}
				}
			}
		}
	}
}
