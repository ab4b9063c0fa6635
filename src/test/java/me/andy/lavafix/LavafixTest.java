/*
 * Drives the mod through the server. Each test gets a fresh server saving into its own temporary
 * folder, and an operator at block (8,8), which is in chunk (0,0). The tests cover loading and
 * entrypoints, per-tick sweeps of legacy chunks that persist across a restart, and the forcesweep
 * and diagnose commands with their operator-only access.
 */
package me.andy.lavafix;

import static me.andy.lavafix.LavafixExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import java.util.stream.IntStream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.datagen.v1.*;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.material.Fluids;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class LavafixTest {
	@TempDir
	Path folder;
	MinecraftServer server;
	ServerLevel level;
	CommandSourceStack operator;

	@BeforeEach
	void startServer() {
		server = new MinecraftServer(folder);
		level = server.overworld();
		operator = operator(server, 8, 8);
	}

	/**
	 * Counts non-empty fluid in the chunk's corner column from Y -64 to 319. A chunk from
	 * loadChunk gives 3, and a sweep is expected to leave 1: the lava at -59 sits above the
	 * cleanup range [-64,-60].
	 */
	static long lavaCount(LevelChunk chunk) {
		return IntStream.range(-64, 320).filter(y -> !chunk.getFluidState(chunk.getPos().getMinBlockX(), y, chunk.getPos().getMinBlockZ()).is(Fluids.EMPTY)).count();
	}

	int run(CommandSourceStack source, String command) {
		return server.getCommands().performPrefixedCommand(source, command);
	}

	@Test
	void modLoadsThroughFabricModJsonWithBlendingOff() throws Exception {
		assertTrue(Files.readString(Path.of("target/server.log")).contains("[LavaFix] Initialized."));
		// Blender.of in the server classes returns a new Blender for any non-null region, so this
		// passes only if a mixin changed that method at load time.
		assertSame(Blender.empty(), Blender.of(new WorldGenRegion()));
	}

	@Test
	void clientAndDataGeneratorEntrypointsRun() {
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).get(0).onInitializeClient();
		FabricDataGenerator generator = new FabricDataGenerator();
		FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class).get(0).onInitializeDataGenerator(generator);
		assertEquals(1, generator.packs);
	}

	@Test
	void eachTickSweepsOneQueuedLegacyChunkThatTheWorldRemembers() throws Exception {
		LevelChunk first = loadChunk(level, -1, 2, true), second = loadChunk(level, 0, 2, true);
		LevelChunk unloaded = loadChunk(level, 1, 2, true), modern = loadChunk(level, 2, 2, false);
		level.unload(unloaded.getPos());
		server.tickServer();
		// One tick sweeps only the first queued chunk.
		assertEquals(List.of(1L, 3L), List.of(lavaCount(first), lavaCount(second)));
		assertTrue(first.getBlendingData() == null && first.isUnsaved() && LavafixState.get(level).isProcessed(first.getPos().pack()));
		server.tickServer();
		server.tickServer();
		// Reloading fires the chunk-load event again, and the next tick is expected to sweep this
		// chunk.
		level.load(unloaded, false);
		// This is a fresh legacy chunk at the already processed position (-1,2), and it is
		// expected to keep its 3 blocks.
		LevelChunk loadedAgain = loadChunk(level, -1, 2, true);
		server.tickServer();
		assertEquals(List.of(1L, 1L, 3L, 3L), List.of(lavaCount(second), lavaCount(unloaded), lavaCount(loadedAgain), lavaCount(modern)));
		LevelChunk left = loadChunk(level, 3, 2, true);
		server.saveEverything();
		MinecraftServer restarted = new MinecraftServer(folder);
		restarted.tickServer();
		// left was loaded after the last tick, so it keeps 3. The restarted server still lists the
		// reloaded chunk as processed, which shows the set survived saving.
		assertTrue(lavaCount(left) == 3 && LavafixState.get(restarted.overworld()).isProcessed(unloaded.getPos().pack()));
	}

	@Test
	void forceSweepCoversTheLoadedUnprocessedChunksInRadius() {
		loadChunk(level, -1, -1, true);
		server.tickServer();
		loadChunk(level, 2, 0, true);
		for (int[] pos : new int[][] {{-1, 0}, {-1, 1}, {0, -1}, {0, 0}, {0, 1}, {1, -1}, {1, 0}}) loadChunk(level, pos[0], pos[1], true);
		// Radius 9 is outside 0 to 8, so the command sends a failure message and returns 0.
		assertEquals(0, run(operator, "/lavafix forcesweep 9"));
		// With no radius, only chunk (0,0) is swept, and the command returns the 2 blocks it
		// cleared.
		assertEquals(2, run(operator, "/lavafix forcesweep"));
		// Radius 1 spans chunks -1 to 1. Of those, (-1,-1) was swept by the tick, (0,0) by the
		// last command, and (1,1) is not loaded, so 6 chunks of 2 blocks give 12; (2,0) lies
		// outside the radius.
		assertEquals(12, run(operator, "/lavafix forcesweep 1"));
		assertEquals(List.of("Integer must be from 0 to 8, found 9", "[LavaFix] Force-swept 1 chunk(s), cleared 2 lava block(s).",
				"[LavaFix] Force-swept 6 chunk(s), cleared 12 lava block(s)."), operator.messages());
	}

	@Test
	void diagnoseReportsThePlayersChunk() {
		loadChunk(level, 0, 0, true);
		run(operator, "/lavafix diagnose");
		server.tickServer();
		// The tick swept the operator's chunk, leaving it with no blending data and only the lava
		// at -59.
		run(operator, "/lavafix diagnose");
		String chunk = "[LavaFix] chunk [0, 0] | blendingData=", range = " | cleanup range=[-64,-60] | lava found: ";
		assertEquals(List.of(chunk + "true | processed=false" + range + "3 block(s), Y range [-64, -59]",
				chunk + "false | processed=true" + range + "1 block(s), Y range [-59, -59]"), operator.messages());
	}

	@Test
	void onlyOperatorPlayersHaveTheCommand() {
		CommandSourceStack player = new ServerPlayer(server, level, "player", new BlockPos(8, -50, 8)).createCommandSourceStack();
		CommandSourceStack console = new CommandSourceStack(server, level, null, new ArrayList<>());
		// A non-operator player and the console, which has no player, both fail with 0.
		assertEquals(0, run(player, "/lavafix forcesweep") + run(console, "/lavafix forcesweep"));
		assertEquals(List.of("Unknown or incomplete command"), player.messages());
		assertEquals(player.messages(), console.messages());
	}
}
