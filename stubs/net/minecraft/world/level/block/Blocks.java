// Minecraft stand-in.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.*;

public enum Blocks {
	AIR;

	/**
	 * Minecraft returns a BlockState here.
	 */
	public FluidState defaultBlockState() { return Fluids.EMPTY; }
}
