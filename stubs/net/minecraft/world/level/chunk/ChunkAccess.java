// Minecraft stand-in.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.blending.BlendingData;
import net.minecraft.world.level.material.FluidState;

public abstract class ChunkAccess {
	protected final ChunkPos chunkPos;
	protected final BlendingData blendingData;
	private final int minY;
	private final FluidState[] states;
	private boolean unsaved;

	protected ChunkAccess(ChunkPos chunkPos, int minY, int height, BlendingData blendingData) {
		this.chunkPos = chunkPos;
		this.minY = minY;
		this.blendingData = blendingData;
		this.states = new FluidState[256 * height];
		Arrays.fill(states, Blocks.AIR.defaultBlockState());
	}

	private int index(int x, int y, int z) { return (y - minY) * 256 + (z & 15) * 16 + (x & 15); }

	/**
	 * Leaves the chunk saved, unlike Minecraft's LevelChunk.setBlockState, which marks it unsaved.
	 */
	public void setBlockState(BlockPos pos, FluidState state) { states[index(pos.getX(), pos.getY(), pos.getZ())] = state; }
	public FluidState getFluidState(int x, int y, int z) { return states[index(x, y, z)]; }
	public ChunkPos getPos() { return chunkPos; }
	public BlendingData getBlendingData() { return blendingData; }
	public int getMinY() { return minY; }
	public int getHeight() { return states.length / 256; }
	public void markUnsaved() { unsaved = true; }
	public boolean isUnsaved() { return unsaved; }
}
