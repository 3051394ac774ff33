// Stand-in for the Bukkit API, which no registry serves: a player who has joined this server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

	String getName();

	UUID getUniqueId();

	boolean isOnline();
}
