/*
 * Makes Blender.of return the empty blender for every world-generation region, including a null
 * one, by injecting at the head of that method.
 */
package me.andy.lavafix.mixin;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Blender.class)
public class BlenderMixin {
    /**
     * Because the injection is cancellable, setting a return value ends the call here, so none of
     * the original method's body runs.
     */
    @Inject(method = "of", at = @At("HEAD"), cancellable = true)
    private static void lavafix$disableBlending(
            @Nullable WorldGenRegion region,
            CallbackInfoReturnable<Blender> cir
    ) {
        // Always hand out the shared no-op blender, so chunk blending never takes place.
        cir.setReturnValue(Blender.empty());
    }
}
