/*
 * Registers one command tree under two roots, lootrmorecompat and lmc, with info, reset and list
 * subcommands. info and reset ray-pick the block the executing player looks at within 8 blocks and
 * fetch that position's record from the level's LmcSavedData. reset also clears the record for
 * relooting, marks the data dirty and pushes the record to tracking clients. list reports how many
 * records the source's level holds. Results follow Brigadier: 1 or the count on success, 0 on
 * failure.
 */
package com.hp.lootrmorecompat.command;

import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.ModNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class LmcCommands {
    private LmcCommands() {}

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(buildRoot("lootrmorecompat"));
        dispatcher.register(buildRoot("lmc"));
    }

    /**
     * info is open to everyone; reset and list need permission level 2.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String name) {
        return Commands.literal(name)
            .then(Commands.literal("info")
                .executes(ctx -> executeInfo(ctx.getSource())))
            .then(Commands.literal("reset")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> executeReset(ctx.getSource())))
            .then(Commands.literal("list")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> executeList(ctx.getSource())));
    }

    private static int executeInfo(CommandSourceStack source) {
        // getPlayer gives null for non-player sources such as the console, which cannot aim at a
        // block.
        var player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("lootr_more_compat.command.player_only"));
            return 0;
        }
        // Picks along the look vector up to 8 blocks with partial tick 0 and ignores fluids, so a
        // container behind water is still targeted.
        HitResult hit = player.pick(8.0D, 0f, false);
        // A miss yields type MISS, which falls through to the no_target failure.
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            ServerLevel level = player.serverLevel();
            LmcContainerRecord record = LmcSavedData.get(level).getRecord(pos);
            // An untracked block counts as success with a yellow notice, whereas reset treats it
            // as failure.
            if (record == null) {
                source.sendSuccess(
                    () -> Component.translatable("lootr_more_compat.command.not_tracked", pos.toShortString()).withStyle(ChatFormatting.YELLOW),
                    false
                );
                return 1;
            }
            // The loot table reads fallback when the record has none. The opener count and whether
            // this player has opened it come from the record.
            source.sendSuccess(
                () -> Component.translatable(
                    "lootr_more_compat.command.info",
                    pos.toShortString(),
                    record.getCompatType(),
                    record.getLootTable() != null ? record.getLootTable().toString() : "fallback",
                    record.getOpeners().size(),
                    String.valueOf(record.hasOpened(player.getUUID()))
                ).withStyle(ChatFormatting.GREEN),
                false
            );
            return 1;
        }
        source.sendFailure(Component.translatable("lootr_more_compat.command.no_target"));
        return 0;
    }

    private static int executeReset(CommandSourceStack source) {
        var player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("lootr_more_compat.command.player_only"));
            return 0;
        }
        HitResult hit = player.pick(8.0D, 0f, false);
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            ServerLevel level = player.serverLevel();
            LmcSavedData data = LmcSavedData.get(level);
            LmcContainerRecord record = data.getRecord(pos);
            if (record == null) {
                source.sendFailure(Component.translatable("lootr_more_compat.command.not_tracked", pos.toShortString()));
                return 0;
            }
            // Marking dirty after the mutation gets the reset saved. The sync then sends the reset
            // record to tracking clients.
            record.resetForReloot();
            data.setDirty();
            ModNetworking.syncNewRecordToTracking(level, pos, record);
            // Passing true also broadcasts the message to operators and the server log.
            source.sendSuccess(
                () -> Component.translatable("lootr_more_compat.command.reset_ok", pos.toShortString()).withStyle(ChatFormatting.AQUA),
                true
            );
            return 1;
        }
        source.sendFailure(Component.translatable("lootr_more_compat.command.no_target"));
        return 0;
    }

    private static int executeList(CommandSourceStack source) {
        // Counts records in the source's own level, not in every dimension.
        ServerLevel level = source.getLevel();
        int count = LmcSavedData.get(level).getRecordCount();
        source.sendSuccess(
            () -> Component.translatable("lootr_more_compat.command.list", level.dimension().location().toString(), count).withStyle(ChatFormatting.AQUA),
            false
        );
        // The record count is the command result, so an empty level yields 0.
        return count;
    }

}
