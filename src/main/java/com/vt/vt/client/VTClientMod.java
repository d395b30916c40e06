package com.vt.vt.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.VTMod;
import com.vt.vt.config.CommonConfigSyncHooks;
import com.vt.vt.network.CleanNbtPayload;
import com.vt.vt.network.RequestSyncPayload;
import com.vt.vt.network.UploadAndDistributePayload;
import com.vt.vt.util.TextOverrideManager;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public class VTClientMod {
    private static final KeyMapping CLEAN_NBT_KEY = new KeyMapping("key.vt.clean_nbt", InputConstants.KEY_K, "key.categories.vt");

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(RegisterMenuScreensEvent.class,
                event -> event.register(VTMod.TRASH_ROLLBACK_MENU.get(), TrashRollbackScreen::new));
        modEventBus.addListener(RegisterKeyMappingsEvent.class, event -> event.register(CLEAN_NBT_KEY));
        // The game replaces the language on every resource reload, so the overrides are put back
        // after it.
        modEventBus.addListener(RegisterClientReloadListenersEvent.class, event -> event.registerReloadListener(
                (ResourceManagerReloadListener) resourceManager -> TextOverrideManager.load()));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            while (CLEAN_NBT_KEY.consumeClick()) {
                if (Minecraft.getInstance().player != null) {
                    PacketDistributor.sendToServer(new CleanNbtPayload());
                }
            }
        });
    }

    // On a client of a remote server: an OP's values go to the server and on; anyone else's are put back.
    public static void onCommonConfigReload(ModConfig config) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // Level 2 is OP. The host is never here: its game runs the server.
        if (player.hasPermissions(2)) {
            PacketDistributor.sendToServer(new UploadAndDistributePayload(CommonConfigSyncHooks.collectConfigs(List.of(config))));
        } else {
            PacketDistributor.sendToServer(new RequestSyncPayload());
        }
    }
}
