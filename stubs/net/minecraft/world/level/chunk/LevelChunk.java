// Minecraft stand-in.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.blending.BlendingData;

public class LevelChunk extends ChunkAccess {
	public LevelChunk(ServerLevel level, ChunkPos pos, BlendingData blendingData) { super(pos, level.getMinY(), level.getHeight(), blendingData); }
}
