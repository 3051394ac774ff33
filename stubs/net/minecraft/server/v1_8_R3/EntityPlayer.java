// Stand-in for the server build's player entity, which no registry serves: the handle a
// CraftPlayer holds, with the ping its player joined with.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {

	public int ping;
}
