// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit;

public enum Difficulty {
	PEACEFUL, EASY, NORMAL, HARD
}
