/*
 * Exposes a setter for the blendingData field of ChunkAccess so that other code can replace it or
 * clear it.
 */
package me.andy.lavafix.mixin;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.blending.BlendingData;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChunkAccess.class)
public interface ChunkAccessAccessor {
    @Accessor("blendingData")
    @Mutable
    void lavafix$setBlendingData(@Nullable BlendingData value);
}
