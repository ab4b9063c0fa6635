// Minecraft stand-in.
package net.minecraft.server.level;

public class WorldGenRegion {}
