// Fabric API stand-in.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
	/**
	 * A counter that Fabric's class lacks.
	 */
	public int packs;

	public Pack createPack() { packs++; return new Pack(); }

	public static class Pack {}
}
