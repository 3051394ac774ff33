// Stand-in for the Bukkit API, which no registry serves: a plug-in that the server has loaded.
package org.bukkit.plugin;

public interface Plugin {

	String getName();
}
