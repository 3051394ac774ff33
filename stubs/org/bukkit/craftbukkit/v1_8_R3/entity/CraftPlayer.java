// Stand-in for the server build's player, which no registry serves: every player who joins the
// stand-in server is one. It stands at the spawn and is sent its chat as "[NAME] text".
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

	private final String name;
	private final InetSocketAddress address;
	private final World world;
	private final PrintStream out;
	private final EntityPlayer handle = new EntityPlayer();
	private int ticksLived;

	public CraftPlayer(String name, int ping, InetSocketAddress address, World world, PrintStream out) {
		this.name = name;
		this.address = address;
		this.world = world;
		this.out = out;
		handle.ping = ping;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	@Override
	public String getName() {
		return name;
	}

	/** As an offline-mode server gives it: the same for a name each time. */
	@Override
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public Location getLocation() {
		return new Location(0.5, 0.5);
	}

	/** No permission plug-in runs here, so none are set. */
	@Override
	public Set<String> getEffectivePermissions() {
		return Collections.emptySet();
	}

	@Override
	public int getTicksLived() {
		return ticksLived;
	}

	@Override
	public void setTicksLived(int ticks) {
		ticksLived = ticks;
	}

	/** Nothing here gives experience: the player stays at level 0 with none. */
	@Override
	public float getExp() {
		return 0;
	}

	@Override
	public int getLevel() {
		return 0;
	}

	/** No one leaves the stand-in server, so a player who has joined is online while it runs. */
	@Override
	public boolean isOnline() {
		return true;
	}
}
