package me.andy.lavafix;

import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-world state for Lavafix.
 *
 * <p>Records the set of packed chunk positions that have already been swept by
 * Lavafix, so each legacy chunk is swept only once across server restarts.
 */
public class LavafixState extends SavedData {

	/**
	 * Keys are ChunkPos.pack() values; the set only grows and is never cleared.
	 */
	private final Set<Long> processedChunks;

	private LavafixState(Set<Long> processedChunks) {
		this.processedChunks = processedChunks;
	}

	private LavafixState() {
		this(new HashSet<>());
	}

	/**
	 * Saved as a plain list of longs; loading copies them into a HashSet, so duplicates in the
	 * file collapse.
	 */
	public static final Codec<LavafixState> CODEC = Codec.LONG.listOf().xmap(
			list -> new LavafixState(new HashSet<>(list)),
			state -> List.copyOf(state.processedChunks));

	public static final SavedDataType<LavafixState> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath(Lavafix.MOD_ID, "processed_chunks"),
			LavafixState::new,
			CODEC,
			DataFixTypes.LEVEL);

	public static LavafixState get(ServerLevel level) {
		// Creates an empty state on first use in a world; each world has its own file.
		return level.getDataStorage().computeIfAbsent(TYPE);
	}

	public boolean isProcessed(long chunkPosLong) {
		return processedChunks.contains(chunkPosLong);
	}

	public void markProcessed(long chunkPosLong) {
		processedChunks.add(chunkPosLong);
		// setDirty makes the storage write the new set on the next save; without it the mark would
		// be lost on restart.
		setDirty();
	}
}
