// Minecraft stand-in: keeps the messages sent back.
package net.minecraft.commands;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;

public record CommandSourceStack(MinecraftServer getServer, ServerLevel getLevel, ServerPlayer getPlayer, List<String> messages) {
	public ServerPlayer getPlayerOrException() { return Objects.requireNonNull(getPlayer, "A player is required"); }
	/**
	 * broadcastToAdmins is ignored; Minecraft may relay the message to operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { messages.add(message.get().getString()); }
	public void sendFailure(Component message) { messages.add(message.getString()); }
}
