// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final Connection connection;
    public final List<String> shown = new CopyOnWriteArrayList<>();
    private int containerCounter;
    private boolean dead;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, Connection connection) {
        super(level, profile);
        this.server = server;
        this.connection = connection;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }

    protected int getPermissionLevel() { return server.getProfilePermissions(getGameProfile()); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, getPermissionLevel()); }

    public void sendSystemMessage(Component message) {
        String text = message.getString();
        shown.add(text);
        connection.show(getGameProfile().getName(), text);
    }

    /**
     * The overlay flag is ignored; in Minecraft true puts the text on the action bar instead of
     * chat.
     */
    public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message); }

    /**
     * Replaces any open menu without closing it first, unlike Minecraft, which closes the current
     * container before opening another.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraDataWriter.accept(extraData);
        byte[] bytes = new byte[extraData.readableBytes()];
        extraData.readBytes(bytes);
        connection.openScreen(menu.getType(), containerCounter, provider.getDisplayName(), bytes);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public boolean isDeadOrDying() { return dead; }

    // Death as the game runs it: the event, then the whole inventory thrown around as item entities.
    public void kill() {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this)).isCanceled()) return;
        dead = true;
        containerMenu = inventoryMenu;
        List<ItemEntity> drops = new ArrayList<>();
        if (!level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            for (int i = 0; i < getInventory().getContainerSize(); i++) {
                ItemStack stack = getInventory().getItem(i);
                if (stack.isEmpty()) continue;
                getInventory().setItem(i, ItemStack.EMPTY);
                ItemEntity drop = new ItemEntity(level, getX(), getY() + 1.32, getZ(), stack);
                double speed = random.nextDouble() * 0.5, angle = random.nextDouble() * Math.PI * 2;
                drop.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
                drop.setPickUpDelay(40);
                drops.add(drop);
            }
        }
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, drops)).isCanceled()) drops.forEach(level::addFreshEntity);
    }

    /**
     * Keeps this same player object; in Minecraft respawning builds a new ServerPlayer.
     */
    public void respawn() {
        dead = false;
        teleportTo(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(), level.getSharedSpawnPos().getZ() + 0.5);
    }
}
