// Brigadier stand-in.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public record IntegerArgumentType(int minimum, int maximum) {
	public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
	public static int getInteger(CommandContext<?> context, String name) { return (Integer) context.arguments().get(name); }

	public int parse(String word) {
		int value = Integer.parseInt(word);
		// Brigadier throws CommandSyntaxException here, not IllegalArgumentException.
		if (value < minimum || value > maximum) throw new IllegalArgumentException("Integer must be from " + minimum + " to " + maximum + ", found " + value);
		return value;
	}
}
