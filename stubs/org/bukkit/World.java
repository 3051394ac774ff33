// Stand-in for the Bukkit API, which no registry serves: the one world of the stand-in server,
// whose time the server moves on each tick; the rest are fixed facts of this world.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.entity.Player;

public class World {

	public enum Environment {
		NORMAL, NETHER, THE_END
	}

	private final String name;
	private final Collection<? extends Player> players;
	private final WorldBorder worldBorder = new WorldBorder();
	private long time;

	public World(String name, Collection<? extends Player> players) {
		this.name = name;
		this.players = players;
	}

	public String getName() {
		return name;
	}

	public List<Player> getPlayers() {
		return new ArrayList<Player>(players);
	}

	public boolean getPVP() {
		return true;
	}

	public Difficulty getDifficulty() {
		return Difficulty.EASY;
	}

	public long getSeed() {
		return 1771905385213394L;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time % 24000;
	}

	public Environment getEnvironment() {
		return Environment.NORMAL;
	}

	public WorldType getWorldType() {
		return WorldType.NORMAL;
	}

	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	public Biome getBiome(int x, int z) {
		return Biome.PLAINS;
	}
}
