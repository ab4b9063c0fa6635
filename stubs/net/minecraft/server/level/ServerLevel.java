// Minecraft stand-in, also its chunk source and saved data storage.
package net.minecraft.server.level;

import com.google.gson.JsonParser;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.*;

public class ServerLevel {
	private final MinecraftServer server;
	private final Path dataFolder;
	private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
	private final Map<SavedDataType<?>, SavedData> savedData = new HashMap<>();

	public ServerLevel(MinecraftServer server, Path dataFolder) { this.server = server; this.dataFolder = dataFolder; }

	public MinecraftServer getServer() { return server; }

	public int getMinY() { return -64; }
	public int getHeight() { return 384; }
	public ServerLevel getChunkSource() { return this; }
	public ServerLevel getDataStorage() { return this; }
	public LevelChunk getChunkNow(int x, int z) { return chunks.get(new ChunkPos(x, z)); }
	/**
	 * Fires no unload event and saves nothing, unlike Minecraft.
	 */
	public void unload(ChunkPos pos) { chunks.remove(pos); }

	public void load(LevelChunk chunk, boolean newlyGenerated) {
		chunks.put(chunk.getPos(), chunk);
		ServerChunkEvents.CHUNK_LOAD.listeners().forEach(listener -> listener.onChunkLoad(this, chunk, newlyGenerated));
	}

	/**
	 * flags are ignored; Minecraft uses them for neighbor and client updates.
	 */
	public boolean setBlock(BlockPos pos, FluidState state, int flags) {
		LevelChunk chunk = getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
		if (chunk != null) chunk.setBlockState(pos, state);
		return chunk != null;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		return (T) savedData.computeIfAbsent(type, key -> {
			try {
				// Reads JSON here; Minecraft keeps saved data as NBT .dat files.
				return Files.exists(file(type)) ? type.codec().decode(new JsonParser().parse(Files.readString(file(type)))) : type.constructor().get();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void save() throws IOException {
		Files.createDirectories(dataFolder);
		for (Map.Entry<SavedDataType<?>, SavedData> entry : savedData.entrySet()) {
			if (entry.getValue().isDirty()) Files.writeString(file(entry.getKey()), ((SavedDataType<SavedData>) entry.getKey()).codec().encode(entry.getValue()).toString());
			entry.getValue().setDirty(false);
		}
	}

	private Path file(SavedDataType<?> type) { return dataFolder.resolve(type.id().namespace() + "_" + type.id().path() + ".json"); }
}
