// Stand-in for the Bukkit API, which no registry serves: the static face of the one running
// stand-in server, and that server's fixed facts.
package org.bukkit;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	private static CraftServer server;

	public static CraftServer getServer() {
		return server;
	}

	/**
	 * Overwrites any server already set, so each new CraftServer takes over, unlike Bukkit, which
	 * throws when a second server is set.
	 */
	public static void setServer(CraftServer server) {
		Bukkit.server = server;
	}

	public static Player getPlayer(UUID id) {
		for (Player player : getOnlinePlayers()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	/** Every player that has ever joined, online or not. */
	public static OfflinePlayer[] getOfflinePlayers() {
		return server.getOfflinePlayers();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static String getIp() {
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	public static int getMaxPlayers() {
		return 20;
	}

	public static Set<OfflinePlayer> getWhitelistedPlayers() {
		return Collections.emptySet();
	}

	public static Set<OfflinePlayer> getBannedPlayers() {
		return Collections.emptySet();
	}

	public static int getIdleTimeout() {
		return 0;
	}

	public static String getName() {
		return "Stand-in";
	}

	public static String getMotd() {
		return "A Minecraft Server";
	}

	public static GameMode getDefaultGameMode() {
		return GameMode.SURVIVAL;
	}

	public static String getVersion() {
		return "stand-in (MC: 1.8.8)";
	}
}
