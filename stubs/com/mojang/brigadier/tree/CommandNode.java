// Brigadier stand-in: a node is also its own builder, and the root is the dispatcher.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.*;
import java.util.function.*;

public class CommandNode<S> {
	private final String name;
	private final IntegerArgumentType type; // null for a literal
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private Predicate<S> requirement = source -> true;
	private ToIntFunction<CommandContext<S>> command;

	public CommandNode(String name, IntegerArgumentType type) { this.name = name; this.type = type; }

	public CommandNode<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }
	public CommandNode<S> executes(ToIntFunction<CommandContext<S>> command) { this.command = command; return this; }

	public CommandNode<S> then(CommandNode<S> child) {
		CommandNode<S> existing = children.putIfAbsent(child.name, child);
		if (existing != null) {
			if (child.command != null) existing.command = child.command;
			child.children.values().forEach(existing::then);
		}
		return this;
	}

	public void register(CommandNode<S> command) { then(command); }

	public int execute(String input, S source) { return run(input.trim().split(" +"), 0, source, new HashMap<>()); }

	private int run(String[] words, int index, S source, Map<String, Object> arguments) {
		if (index == words.length) {
			if (command != null) return command.applyAsInt(new CommandContext<>(source, arguments));
		} else for (CommandNode<S> child : children.values()) {
			// Takes the first matching child without backtracking, whereas Brigadier tries every
			// branch and keeps the best parse.
			if (!child.requirement.test(source) || child.type == null && !child.name.equals(words[index])) continue;
			if (child.type != null) arguments.put(child.name, child.type.parse(words[index]));
			return child.run(words, index + 1, source, arguments);
		}
		throw new IllegalArgumentException("Unknown or incomplete command");
	}
}
