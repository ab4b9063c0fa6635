/*
 * Builds a small world, ticks it twice, runs each program argument as an operator command and
 * prints its reply beside it, then saves; the tests reuse loadChunk and operator.
 */
package me.andy.lavafix;

import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.blending.BlendingData;
import net.minecraft.world.level.material.Fluids;

/** The README's example; its helpers serve the tests too. */
public final class LavafixExample {
	public static void main(String[] commands) throws IOException {
		MinecraftServer server = new MinecraftServer(Path.of("target/example-world"));
		ServerLevel level = server.overworld();
		// Four chunks carry blending data, which counts as legacy here, and chunk (0,1) has none.
		for (int x = 0; x < 3; x++) loadChunk(level, x, 0, true);
		loadChunk(level, 1, 1, true);
		loadChunk(level, 0, 1, false);
		server.tickServer();
		server.tickServer();
		// Block (24,24) lies in chunk (1,1), since 24 >> 4 is 1.
		CommandSourceStack source = operator(server, 24, 24);
		for (String command : commands) {
			server.getCommands().performPrefixedCommand(source, command);
			// Removing the reply leaves the next command's reply at index 0.
			System.out.println(command + " -> " + source.messages().remove(0));
		}
		server.saveEverything();
	}

	/** Places source lava at Y -64 and -59 and flowing lava at -60. */
	static LevelChunk loadChunk(ServerLevel level, int x, int z, boolean legacy) {
		LevelChunk chunk = new LevelChunk(level, new ChunkPos(x, z), legacy ? new BlendingData() : null);
		level.load(chunk, false);
		// All three blocks sit in the chunk's corner column, (x*16, z*16), which is the column the
		// tests' lavaCount reads.
		for (int y : new int[] {-64, -60, -59}) level.setBlock(new BlockPos(x * 16, y, z * 16), y == -60 ? Fluids.FLOWING_LAVA : Fluids.LAVA, 3);
		return chunk;
	}

	static CommandSourceStack operator(MinecraftServer server, int blockX, int blockZ) {
		server.getPlayerList().op("operator");
		return new ServerPlayer(server, server.overworld(), "operator", new BlockPos(blockX, -50, blockZ)).createCommandSourceStack();
	}
}
