/*
 * Serves as the mod entry point. The constructor registers the client and common config specs,
 * loads text overrides, attaches the menu register and wires handlers onto both the mod bus and
 * the game bus. Mod-bus handlers log config loading and register each network payload with its
 * codec and handler. Game-bus handlers forward server start, stop, post-tick and command
 * registration to the cleaner classes. Client setup runs only on the client distribution, and a
 * reload listener is put on every mod's own bus so any mod's config reload reaches the
 * common-config sync hooks.
 */
package com.vt.vt;

import com.mojang.logging.LogUtils;
import com.vt.vt.cleaner.TrashCleanerService;
import com.vt.vt.cleaner.VTCommandRegistry;
import com.vt.vt.config.CommonConfigSyncHooks;
import com.vt.vt.config.ConfigClient;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.CleanNbtPayload;
import com.vt.vt.network.RequestSyncPayload;
import com.vt.vt.network.SyncCommonConfigValuesPayload;
import com.vt.vt.network.TrashNetwork;
import com.vt.vt.network.UploadAndDistributePayload;
import com.vt.vt.player.InventoryCleaner;
import com.vt.vt.util.TextOverrideManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;

/**
 * The loader constructs this class for the mod whose id matches this annotation value.
 */
@Mod(VTMod.MODID)
public class VTMod {
    public static final String MODID = "vt";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Menu types are only created once this register is attached to the mod bus in the
     * constructor.
     */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.inventory.MenuType<?>> MENUS = net.neoforged.neoforge.registries.DeferredRegister.create(
            net.minecraft.core.registries.Registries.MENU, MODID);
    /**
     * IMenuTypeExtension.create lets the menu constructor receive extra data written when the
     * server opens the menu.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.inventory.MenuType<?>, net.minecraft.world.inventory.MenuType<com.vt.vt.cleaner.TrashRollbackMenu>> TRASH_ROLLBACK_MENU = MENUS
            .register("trash_rollback_menu",
                    () -> net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(
                            com.vt.vt.cleaner.TrashRollbackMenu::new));

    public VTMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, ConfigClient.SPEC);
        modContainer.registerConfig(ModConfig.Type.COMMON, ConfigCommon.SPEC);
        TextOverrideManager.load();
        // Attached during construction so the registry event it relies on has not fired yet.
        MENUS.register(modEventBus);
        modEventBus.addListener(this::onConfigLoad);
        modEventBus.addListener(this::registerPayloads);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onServerTick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        // Login hook for common-config sync, registered on the game bus because player events fire
        // there.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS
                .addListener(CommonConfigSyncHooks::onPlayerLoggedIn);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                com.vt.vt.player.DeathDropEvent::onPlayerDeathDrops);
        // Guards the client entry so client-only classes are never loaded on a dedicated server.
        if (net.neoforged.fml.loading.FMLEnvironment.dist.isClient()) {
            com.vt.vt.client.VTClientMod.init(modEventBus);
        }
        // Some containers have no event bus, so null buses are skipped. Listening on every bus
        // means a config reload from any mod, not just this one, triggers the sync hook.
        net.neoforged.fml.ModList.get().forEachModContainer((modId, c) -> {
            net.neoforged.bus.api.IEventBus bus = c.getEventBus();
            if (bus != null) {
                bus.addListener(CommonConfigSyncHooks::onAnyModConfigReload);
            }
        });
    }

    private void onConfigLoad(ModConfigEvent.Loading event) {
        LOGGER.info("VT Mod Config Loaded: {}", event.getConfig().getFileName());
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload below shares this one registrar, tied to this mod id and version string.
        var registrar = event.registrar(MODID).versioned("1.0.0");
        // playToClient handlers run on the receiving client, while playToServer handlers run on
        // the server for packets sent by a client.
        registrar.playToClient(
                TrashNetwork.SyncTrashPayload.TYPE,
                TrashNetwork.SyncTrashPayload.STREAM_CODEC,
                (payload, context) -> {
                    TrashNetwork.SyncTrashPayload.handle(payload, context);
                });
        registrar.playToServer(
                TrashNetwork.RequestTakeTrashPayload.TYPE,
                TrashNetwork.RequestTakeTrashPayload.STREAM_CODEC,
                (payload, context) -> {
                    TrashNetwork.RequestTakeTrashPayload.handle(payload, context);
                });
        registrar.playToClient(
                SyncCommonConfigValuesPayload.TYPE,
                SyncCommonConfigValuesPayload.STREAM_CODEC,
                (payload, ctx) -> SyncCommonConfigValuesPayload.handle(payload, ctx));
        registrar.playToServer(
                UploadAndDistributePayload.TYPE,
                UploadAndDistributePayload.STREAM_CODEC,
                (payload, ctx) -> UploadAndDistributePayload.handle(payload, ctx));
        registrar.playToServer(
                RequestSyncPayload.TYPE,
                RequestSyncPayload.STREAM_CODEC,
                (payload, ctx) -> RequestSyncPayload.handle(payload, ctx));
        registrar.playToServer(
                TrashNetwork.RequestEquipTrashPayload.TYPE,
                TrashNetwork.RequestEquipTrashPayload.STREAM_CODEC,
                (payload, ctx) -> TrashNetwork.RequestEquipTrashPayload.handle(payload, ctx));
        // The payload's contents are not read. Receiving it only triggers a cleanup of the
        // sender's own inventory.
        registrar.playToServer(
                CleanNbtPayload.TYPE,
                CleanNbtPayload.STREAM_CODEC,
                (payload, ctx) -> {
                    // enqueueWork runs the inventory change on the main thread, and only
                    // server-side players are acted on.
                    ctx.enqueueWork(() -> {
                        var player = ctx.player();
                        if (player instanceof ServerPlayer serverPlayer) {
                            InventoryCleaner.cleanAndRestack(serverPlayer);
                        }
                    });
                });
    }

    private void onServerStarted(ServerStartedEvent event) {
        TrashCleanerService.init(event.getServer());
    }

    private void onServerStopped(ServerStoppedEvent event) {
        TrashCleanerService.cleanup();
    }

    /**
     * Post is the phase after the server's own tick work, so the cleaner sees each tick's finished
     * state.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        TrashCleanerService.onServerTick(event.getServer());
    }

    private void onRegisterCommands(net.neoforged.neoforge.event.RegisterCommandsEvent event) {
        VTCommandRegistry.register(event.getDispatcher());
    }
}
