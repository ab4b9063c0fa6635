// Minecraft stand-in.
package net.minecraft.world.level.levelgen.blending;

import net.minecraft.server.level.WorldGenRegion;

public class Blender {
	private static final Blender EMPTY = new Blender();

	public static Blender empty() { return EMPTY; }
	/**
	 * Minecraft also returns EMPTY away from old chunks.
	 */
	public static Blender of(WorldGenRegion region) { return region == null ? EMPTY : new Blender(); }
}
