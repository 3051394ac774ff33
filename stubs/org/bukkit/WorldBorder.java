// Stand-in for the Bukkit API, which no registry serves: a world's border, which the plug-in only prints.
package org.bukkit;

public class WorldBorder {
}
