// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit;

public enum WorldType {
	NORMAL, FLAT, LARGE_BIOMES, AMPLIFIED
}
