// Fabric API stand-in.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkEvents {
	public static final Event<Load> CHUNK_LOAD = new Event<>();

	public interface Load {
		void onChunkLoad(ServerLevel world, LevelChunk chunk, boolean newlyGenerated);
	}
}
