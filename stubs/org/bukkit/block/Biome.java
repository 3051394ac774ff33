// Stand-in for the Bukkit API, which no registry serves: the stand-in world is all plains.
package org.bukkit.block;

public enum Biome {
	PLAINS
}
