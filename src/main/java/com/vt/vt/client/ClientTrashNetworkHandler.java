package com.vt.vt.client;

import com.vt.vt.cleaner.TrashRollbackMenu;
import com.vt.vt.network.TrashNetwork;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;

public class ClientTrashNetworkHandler {

    public static void handleSync(TrashNetwork.SyncTrashPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Updates for another backup index, or after the menu was closed, are dropped.
        if (mc.player != null && mc.player.containerMenu instanceof TrashRollbackMenu menu
                && menu.backupIndex == payload.backupIndex()) {
            // Kept on the menu too, for a screen that is not initialised yet.
            menu.clientTrashItems = new ArrayList<>(payload.items());
            if (mc.screen instanceof TrashRollbackScreen screen) {
                screen.updateTrashItems(payload.items());
            }
        }
    }
}
