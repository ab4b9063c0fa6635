// Minecraft stand-in, with one level.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private final ServerLevel overworld;
	private final PlayerList playerList = new PlayerList();
	private final Commands commands = new Commands();

	public MinecraftServer(Path worldFolder) { overworld = new ServerLevel(this, worldFolder.resolve("data")); }

	public ServerLevel overworld() { return overworld; }
	public void saveEverything() throws IOException { overworld.save(); }
	/**
	 * Only fires end-tick listeners; Minecraft ticks its levels first.
	 */
	public void tickServer() { ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this)); }
	public PlayerList getPlayerList() { return playerList; }
	public Commands getCommands() { return commands; }
}
