// Stand-in for the Bukkit API, which no registry serves: an online player, as the plug-in reads one.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {

	InetSocketAddress getAddress();

	World getWorld();

	Location getLocation();

	Set<String> getEffectivePermissions();

	int getTicksLived();

	void setTicksLived(int ticks);

	float getExp();

	int getLevel();
}
