// Minecraft stand-in: which players, by name, are operators.
package net.minecraft.server.players;

import java.util.*;

public class PlayerList {
	private final Set<String> operators = new HashSet<>();

	public void op(String player) { operators.add(player); }
	public boolean isOp(String player) { return operators.contains(player); }
}
