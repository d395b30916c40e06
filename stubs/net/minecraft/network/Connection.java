// Stand-in for Minecraft's Connection.
package net.minecraft.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.*;
import java.util.function.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.handling.*;

public class Connection {
    private static final Map<String, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();
    public static boolean echo;
    private final BiConsumer<String, byte[]> out;
    private final Minecraft localClient;

    // localClient is the client of this same game at the other end, if any.
    public Connection(BiConsumer<String, byte[]> out, Minecraft localClient) {
        this.out = out;
        this.localClient = localClient;
    }

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        PAYLOADS.put(type.id().toString(), new Registration<>(codec, handler, toClient));
    }

    public static int registeredPayloads() { return PAYLOADS.size(); }

    @SuppressWarnings("unchecked")
    public void send(CustomPacketPayload payload) {
        String id = payload.type().id().toString();
        Registration<CustomPacketPayload> registration = (Registration<CustomPacketPayload>) PAYLOADS.get(id);
        if (registration == null) throw new IllegalStateException("Unregistered payload " + id);
        // Encodes against RegistryAccess.EMPTY, whereas the game's buffers carry the connection's
        // registries.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        registration.codec.encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        out.accept(id, bytes);
    }

    // The receiving end: decodes on the side's thread and runs the handler registered for that side.
    @SuppressWarnings("unchecked")
    public static BiConsumer<String, byte[]> receiver(BlockableEventLoop side, boolean client, Supplier<Player> player) {
        IPayloadContext context = new IPayloadContext() {
            public Player player() { return player.get(); }

            public CompletableFuture<Void> enqueueWork(Runnable task) { return side.submit(() -> { task.run(); return null; }); }
        };
        return (id, bytes) -> side.execute(() -> {
            Registration<CustomPacketPayload> registration = (Registration<CustomPacketPayload>) PAYLOADS.get(id);
            if (registration == null || registration.toClient != client) throw new IllegalStateException("Payload " + id + " is not handled on this side");
            CustomPacketPayload payload = registration.codec.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), RegistryAccess.EMPTY));
            registration.handler.handle(payload, context);
        });
    }

    /**
     * Minecraft's Connection has no such method; here a screen opens only on an attached local
     * client.
     */
    public void openScreen(MenuType<?> type, int containerId, Component title, byte[] extraData) {
        if (localClient != null) localClient.execute(() -> MenuScreens.create(type, localClient, containerId, title, extraData));
    }

    /**
     * Also absent from Minecraft's Connection; prints to standard output only when echo is on and
     * a local client is attached.
     */
    public void show(String playerName, String text) {
        if (echo && localClient != null) System.out.println("[" + playerName + "] " + text);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
    }
}
