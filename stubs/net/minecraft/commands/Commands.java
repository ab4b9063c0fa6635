// Minecraft stand-in: the command tree; what does not parse fails at its source.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.tree.CommandNode;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.network.chat.Component;

public class Commands {
	private final CommandNode<CommandSourceStack> dispatcher = new CommandNode<>("", null);

	public Commands() { CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(dispatcher, null, null)); }

	public static CommandNode<CommandSourceStack> literal(String name) { return new CommandNode<>(name, null); }
	public static CommandNode<CommandSourceStack> argument(String name, IntegerArgumentType type) { return new CommandNode<>(name, type); }

	public int performPrefixedCommand(CommandSourceStack source, String command) {
		try {
			return dispatcher.execute(command.replaceFirst("^/", ""), source);
		} catch (IllegalArgumentException e) {
			source.sendFailure(Component.literal(e.getMessage()));
			return 0;
		}
	}
}
