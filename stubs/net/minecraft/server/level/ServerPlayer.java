// Minecraft stand-in.
package net.minecraft.server.level;

import java.util.ArrayList;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

public record ServerPlayer(MinecraftServer server, ServerLevel level, String nameAndId, BlockPos blockPosition) {
	public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, level, this, new ArrayList<>()); }
}
