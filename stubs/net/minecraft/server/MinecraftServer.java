// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.*;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer extends BlockableEventLoop {
    private final Path worldDir;
    private final String singleplayerName;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final Commands commands = new Commands();

    // A null owner name makes a dedicated server.
    public MinecraftServer(Path worldDir, String singleplayerName) {
        super("Server thread");
        this.worldDir = worldDir;
        this.singleplayerName = singleplayerName;
        // The game's own commands that the start uses: give, tp and kill (dies and respawns).
        var dispatcher = commands.getDispatcher();
        // Syntax is give item count with no target, while the game's give names its targets first.
        dispatcher.register(Commands.literal("give").requires(s -> s.hasPermission(2)).then(Commands.argument("item", StringArgumentType.word())
                .then(Commands.argument("count", IntegerArgumentType.integer(1)).executes(c -> {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(StringArgumentType.getString(c, "item")));
                    if (item == null) throw new CommandSyntaxException("Unknown item");
                    return c.getSource().getPlayerOrException().getInventory().add(new ItemStack(item, IntegerArgumentType.getInteger(c, "count"))) ? 1 : 0;
                }))));
        // Unlike the game's tp, this takes only x and z and always lands at y 64.
        dispatcher.register(Commands.literal("tp").requires(s -> s.hasPermission(2)).then(Commands.argument("x", IntegerArgumentType.integer(-30000000))
                .then(Commands.argument("z", IntegerArgumentType.integer(-30000000)).executes(c -> {
                    c.getSource().getPlayerOrException().teleportTo(IntegerArgumentType.getInteger(c, "x") + 0.5, 64, IntegerArgumentType.getInteger(c, "z") + 0.5);
                    return 1;
                }))));
        // Respawns the player at once, which the game's kill does not, and so posts
        // PlayerRespawnEvent.
        dispatcher.register(Commands.literal("kill").requires(s -> s.hasPermission(2)).executes(c -> {
            ServerPlayer player = c.getSource().getPlayerOrException();
            player.kill();
            playerList.respawn(player, false);
            return 1;
        }));
    }

    public void start(boolean realTime) {
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        startLoop(realTime);
        executeBlocking(() -> NeoForge.EVENT_BUS.post(new ServerStartedEvent(this)));
    }

    public void stop() {
        executeBlocking(() -> NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this)));
        halt();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    protected void tick() {
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    /**
     * Always the empty registry access, unlike a real server, which holds the full registries.
     */
    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.EMPTY; }

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return overworld; }

    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public Commands getCommands() { return commands; }

    public boolean isDedicatedServer() { return singleplayerName == null; }

    public boolean isSingleplayerOwner(GameProfile profile) { return profile.getName().equals(singleplayerName); }

    // The owner of a singleplayer world has cheats on; OPs get level 4 too.
    public int getProfilePermissions(GameProfile profile) { return isSingleplayerOwner(profile) || playerList.isOp(profile) ? 4 : 0; }
}
