// Minecraft stand-in, also the block state: a block is here only its fluid.
package net.minecraft.world.level.material;

public final class FluidState {
	public boolean is(FluidState fluid) { return this == fluid; }
}
