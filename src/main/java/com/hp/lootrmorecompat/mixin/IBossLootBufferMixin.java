package com.hp.lootrmorecompat.mixin;

import com.hp.lootrmorecompat.compat.TwilightForestCompatHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import twilightforest.entity.boss.IBossLootBuffer;

/**
 * Hands a dying boss's drops to TwilightForestCompatHandler before Twilight Forest deposits them;
 * when the handler takes them, Twilight Forest's own deposit is skipped.
 */
@Mixin(IBossLootBuffer.class)
public interface IBossLootBufferMixin {
    @Inject(method = "depositDropsIntoChest", at = @At("HEAD"), cancellable = true)
    private static <T extends LivingEntity & IBossLootBuffer> void lootrMoreCompat$depositLootrBossChest(T boss,
            BlockState chest, BlockPos pos, ServerLevel level, CallbackInfo ci) {
        if (TwilightForestCompatHandler.depositLootrBossChest(boss, chest, pos, level)) {
            ci.cancel();
        }
    }
}
