package me.andy.lavafix;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import me.andy.lavafix.mixin.ChunkAccessAccessor;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes lava at or below {@link #CLEAN_Y_LEVEL} from legacy chunks (chunks
 * that still carry blending data) and clears their blending data afterwards.
 *
 * <p>Legacy chunks are queued when they load and swept a few per server tick.
 * Each chunk is swept at most once; the set of processed chunks is persisted
 * per world in {@link LavafixState}.
 */
public class Lavafix implements ModInitializer {

	public static final String MOD_ID = "lavafix";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Absolute Y we clean lava up to, regardless of the world's build height or
	 * worldgen sea level.
	 */
	public static final int CLEAN_Y_LEVEL = -60;

	/**
	 * Maximum legacy chunks to sweep per server tick. Small values spread the lag
	 * over many ticks; large values empty the queue faster.
	 */
	private static final int CHUNKS_PER_TICK = 1;

	// Per-world queue of packed chunk positions still waiting for a sweep.
	private final Map<ServerLevel, Queue<Long>> pending = new HashMap<>();

	@Override
	public void onInitialize() {
		ServerChunkEvents.CHUNK_LOAD.register(this::onChunkLoad);
		ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
		registerCommands();
		LOGGER.info("[LavaFix] Initialized. Blending disabled, legacy-chunk lava sweep armed (throttled, {} chunk/tick).", CHUNKS_PER_TICK);
	}

	/**
	 * Runs for every chunk load, including newly generated chunks, which normally have no blending
	 * data and return at once.
	 */
	private void onChunkLoad(ServerLevel world, LevelChunk chunk, boolean newlyGenerated) {
		// Only legacy chunks (non-null blending data = still carrying old-terrain flag).
		if (chunk.getBlendingData() == null) return;

		LavafixState state = LavafixState.get(world);
		long key = chunk.getPos().pack();
		if (state.isProcessed(key)) return;

		// One queue per world; duplicates are allowed here and filtered when polled.
		pending.computeIfAbsent(world, w -> new ArrayDeque<>()).add(key);
	}

	private void onServerTick(MinecraftServer server) {
		// Worlds of a stopped server are dropped; their chunks queue again when they load.
		pending.keySet().removeIf(world -> world.getServer() != server);
		for (Map.Entry<ServerLevel, Queue<Long>> entry : pending.entrySet()) {
			ServerLevel world = entry.getKey();
			Queue<Long> queue = entry.getValue();
			LavafixState state = LavafixState.get(world);

			int processedThisTick = 0;
			// Chunks skipped as processed or unloaded do not count toward the per-tick limit, so a
			// tick may poll many stale keys but sweeps at most CHUNKS_PER_TICK chunks per world.
			while (processedThisTick < CHUNKS_PER_TICK && !queue.isEmpty()) {
				long key = queue.poll();
				// A chunk can be queued twice if it loads, unloads and loads again before its
				// turn, or if a force sweep handled it first; this check makes the second entry a
				// no-op.
				if (state.isProcessed(key)) continue;

				ChunkPos pos = ChunkPos.unpack(key);
				LevelChunk chunk = world.getChunkSource().getChunkNow(pos.x(), pos.z());
				// getChunkNow returns null rather than loading the chunk, so a sweep never forces
				// a chunk load; the key is dropped here and a later load event queues it again.
				if (chunk == null) continue; // chunk unloaded while queued – queued again when it loads

				int removed = sweepAndMark(world, chunk, state, key);
				processedThisTick++;

				if (removed > 0) {
					LOGGER.info("[LavaFix] Cleared {} lava block(s) in chunk {} at/below Y={}",
							removed, pos, CLEAN_Y_LEVEL);
				}
			}
		}
	}

	private int sweepAndMark(ServerLevel world, LevelChunk chunk, LavafixState state, long key) {
		int removed = cleanLavaBelow(world, chunk);
		// Marking happens even when nothing was removed, so a chunk with no lava is never
		// rescanned.
		state.markProcessed(key);
		// Clear blending data so the chunk is no longer treated as legacy terrain.
		((ChunkAccessAccessor) chunk).lavafix$setBlendingData(null);
		// Without this the cleared blending data and air blocks may not be written back to disk.
		chunk.markUnsaved();
		return removed;
	}

	/**
	 * Replaces every lava block at Y &lt;= {@link #CLEAN_Y_LEVEL} in the chunk with
	 * air. Only Y values inside the chunk's height range are visited.
	 *
	 * @return number of blocks replaced (for logging)
	 */
	private int cleanLavaBelow(ServerLevel world, LevelChunk chunk) {
		ChunkPos pos = chunk.getPos();
		int minY = chunk.getMinY();
		// Top of the scan is the lower of -60 and the chunk's highest Y. Example: minY -64, height
		// 384 gives min(-60, 319) = -60, so Y -64..-60 is scanned.
		int top = Math.min(CLEAN_Y_LEVEL, chunk.getMinY() + chunk.getHeight() - 1);
		// A world whose bottom lies above -60 has nothing to clean.
		if (top < minY) return 0;

		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		int removed = 0;

		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				int worldX = pos.getMinBlockX() + x;
				int worldZ = pos.getMinBlockZ() + z;
				for (int y = minY; y <= top; y++) {
					FluidState fluid = chunk.getFluidState(worldX, y, worldZ);
					if (fluid.is(Fluids.LAVA) || fluid.is(Fluids.FLOWING_LAVA)) {
						mutable.set(worldX, y, worldZ);
						// Flag 3 updates neighbours and sends the change to clients, so lava next
						// to the cleared range reacts to the new air.
						world.setBlock(mutable, Blocks.AIR.defaultBlockState(), 3);
						removed++;
					}
				}
			}
		}
		return removed;
	}

	// -- commands ---------------------------------------------------------

	private void registerCommands() {
		CommandRegistrationCallback.EVENT.register(
				(dispatcher, registryAccess, environment) -> {
					dispatcher.register(Commands.literal("lavafix")
							.requires(source -> {
								ServerPlayer p = source.getPlayer();
								// Only operator players may see or run the command; the console
								// and command blocks have no player and are refused.
								return p != null && source.getServer().getPlayerList().isOp(p.nameAndId());
							})
							// /lavafix forcesweep               – current chunk only
							.then(Commands.literal("forcesweep")
									.executes(this::executeForceSweep))
							// /lavafix forcesweep <radius>      – square of chunks around player
							.then(Commands.literal("forcesweep")
									.then(Commands.argument("radius", IntegerArgumentType.integer(0, 8))
											.executes(this::executeForceSweepRadius)))
							// /lavafix diagnose                 – inspect current chunk
							.then(Commands.literal("diagnose")
									.executes(this::executeDiagnose)));
				}
		);
	}

	private int executeForceSweep(CommandContext<CommandSourceStack> ctx) {
		return forceSweepAroundSource(ctx.getSource(), 0);
	}

	private int executeForceSweepRadius(CommandContext<CommandSourceStack> ctx) {
		int radius = IntegerArgumentType.getInteger(ctx, "radius");
		return forceSweepAroundSource(ctx.getSource(), radius);
	}

	/**
	 * Synchronously sweeps the loaded, not yet processed chunks around the
	 * calling player, bypassing the pending queue.
	 *
	 * @param source the command source (must be a player)
	 * @param radius chunk radius around the player (0 = current chunk only)
	 */
	private int forceSweepAroundSource(CommandSourceStack source, int radius) {
		// getPlayerOrException throws when the source is not a player; that is turned into a
		// failure message instead of an error.
		ServerPlayer player;
		try {
			player = source.getPlayerOrException();
		} catch (Exception e) {
			source.sendFailure(Component.literal("Must be run by a player."));
			return 0;
		}
		ServerLevel world = source.getLevel();
		ChunkPos center = ChunkPos.containing(player.blockPosition());
		LavafixState state = LavafixState.get(world);

		int totalRemoved = 0;
		int chunksSwept = 0;

		// Chunks that are not loaded are skipped rather than loaded, and ones already processed
		// are left as they are.
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				ChunkPos pos = new ChunkPos(center.x() + dx, center.z() + dz);
				LevelChunk chunk = world.getChunkSource().getChunkNow(pos.x(), pos.z());
				if (chunk == null) continue;

				long key = pos.pack();
				if (state.isProcessed(key)) continue;

				totalRemoved += sweepAndMark(world, chunk, state, key);
				chunksSwept++;
			}
		}

		final int finalRemoved = totalRemoved;
		final int finalChunks = chunksSwept;
		source.sendSuccess(
				() -> Component.literal("[LavaFix] Force-swept " + finalChunks
						+ " chunk(s), cleared " + finalRemoved + " lava block(s)."),
				true);
		// The command result is the number of lava blocks removed, not the number of chunks.
		return totalRemoved;
	}

	/**
	 * Diagnostic command: reports whether the player's current chunk is marked
	 * processed, whether it still carries blending data, and which Y range (if
	 * any) contains lava in the chunk.
	 */
	private int executeDiagnose(CommandContext<CommandSourceStack> ctx) {
		CommandSourceStack source = ctx.getSource();
		ServerPlayer player;
		try {
			player = source.getPlayerOrException();
		} catch (Exception e) {
			source.sendFailure(Component.literal("Must be run by a player."));
			return 0;
		}

		ServerLevel world = source.getLevel();
		ChunkPos pos = ChunkPos.containing(player.blockPosition());
		LevelChunk chunk = world.getChunkSource().getChunkNow(pos.x(), pos.z());
		if (chunk == null) {
			source.sendFailure(Component.literal("Chunk not loaded."));
			return 0;
		}

		boolean hasBlendingData = chunk.getBlendingData() != null;
		boolean processed = LavafixState.get(world).isProcessed(pos.pack());
		int minY = chunk.getMinY();
		int maxY = chunk.getMinY() + chunk.getHeight() - 1;

		int lavaCount = 0;
		// These sentinels are only printed when lavaCount > 0, so they never reach the message.
		int lavaMinY = Integer.MAX_VALUE;
		int lavaMaxY = Integer.MIN_VALUE;
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				int worldX = pos.getMinBlockX() + x;
				int worldZ = pos.getMinBlockZ() + z;
				// Unlike the sweep, this scans the whole height of the chunk, so it also reports
				// lava above -60.
				for (int y = minY; y <= maxY; y++) {
					FluidState fluid = chunk.getFluidState(worldX, y, worldZ);
					if (fluid.is(Fluids.LAVA) || fluid.is(Fluids.FLOWING_LAVA)) {
						lavaCount++;
						if (y < lavaMinY) lavaMinY = y;
						if (y > lavaMaxY) lavaMaxY = y;
					}
				}
			}
		}

		String lavaRangeMsg = lavaCount > 0
				? "lava found: " + lavaCount + " block(s), Y range [" + lavaMinY + ", " + lavaMaxY + "]"
				: "no lava found in this chunk";

		String message = String.format(
				"[LavaFix] chunk %s | blendingData=%s | processed=%s | cleanup range=[%d,%d] | %s",
				pos, hasBlendingData, processed, minY, CLEAN_Y_LEVEL, lavaRangeMsg);
		source.sendSuccess(() -> Component.literal(message), false);
		LOGGER.info(message);
		return lavaCount;
	}
}
