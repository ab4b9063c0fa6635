// Minecraft stand-in: the fluids as their fluid states.
package net.minecraft.world.level.material;

public final class Fluids {
	public static final FluidState EMPTY = new FluidState(), LAVA = new FluidState(), FLOWING_LAVA = new FluidState();
}
