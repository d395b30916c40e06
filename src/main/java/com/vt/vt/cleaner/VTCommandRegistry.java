/*
 * Registers the /vt rollback command, which, for a permitted player, opens the rollback menu on
 * one backup and then pushes that backup's items to everyone viewing it.
 */
package com.vt.vt.cleaner;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.vt.vt.config.ConfigCommon;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;

public class VTCommandRegistry {

    /**
     * The permission check sits on rollback, so a source without it sees neither form; integer(1)
     * rejects 0 and negatives before openRollback runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /vt rollback [index]: index 1 is the newest backup.
        dispatcher.register(Commands.literal("vt")
                .then(Commands.literal("rollback")
                        .requires(src -> ConfigCommon.CLEANER_PERMISSION.get().hasPermission(src))
                        .executes(ctx -> openRollback(ctx.getSource(), 1))
                        .then(Commands.argument("index", IntegerArgumentType.integer(1))
                                .executes(ctx -> openRollback(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "index"))))));
    }

    private static int openRollback(CommandSourceStack source, int index) throws CommandSyntaxException {
        // Throws a command syntax error when the source is not a player, such as the server
        // console.
        ServerPlayer player = source.getPlayerOrException();
        MinecraftServer server = source.getServer();
        // Loading the shared inventory here both checks that the backup exists and creates it
        // before the menu opens; null ends the command with a failure and result 0.
        if (CleanupManager.getOrCreateSharedInventory(server, index) == null) {
            source.sendFailure(Component.translatable("vt.cleaner.message.no_backup", index));
            return 0;
        }
        // The index goes into the extra data, from which the client builds its menu.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new TrashRollbackMenu(id, inv, index),
                Component.translatable("vt.gui.rollback.title", index)), buf -> buf.writeVarInt(index));
        // Sent after opening, since only players with the menu open receive the items.
        CleanupManager.broadcastInventoryUpdate(server, index);
        return 1;
    }
}
