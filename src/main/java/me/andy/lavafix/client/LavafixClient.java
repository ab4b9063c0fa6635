package me.andy.lavafix.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client entrypoint; all the mod's work happens on the server.
 */
public class LavafixClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Nothing to do on the client.
	}
}
