// Stand-in for Minecraft's start: loads the mods as the mod loader does, runs singleplayer, reads chat commands.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.*;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.*;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.config.*;
import net.neoforged.fml.common.*;
import net.neoforged.fml.loading.*;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.*;
import org.objectweb.asm.tree.*;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

public class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    public static final String PLAYER_NAME = "Dev";
    public static final Map<String, Boolean> MIXINS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Connection.echo = true;
        // The first argument, if given, is the game directory, by default run; Minecraft's Main
        // reads named options such as --gameDir instead.
        MinecraftServer server = start(Path.of(args.length > 0 ? args[0] : "run"), true);
        ServerPlayer player = server.getPlayerList().getPlayerByName(PLAYER_NAME);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Lines from standard input are run as commands until stop or the end of input; the game
        // takes commands from its chat screen.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line.trim();
            if (command.isEmpty()) continue;
            server.executeBlocking(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
            // The game draws every frame; here the open screen is drawn once after each command
            // and what it drew is printed.
            Minecraft.getInstance().executeBlocking(() -> {
                if (Minecraft.getInstance().screen == null) return;
                GuiGraphics graphics = new GuiGraphics();
                Minecraft.getInstance().screen.render(graphics, 0, 0, 0);
                System.out.println("[screen] " + graphics.items);
            });
        }
        server.stop();
    }

    // Singleplayer: the client with an integrated server whose world the local player owns.
    public static MinecraftServer start(Path gameDir, boolean realTime) throws Exception {
        Minecraft minecraft = load(gameDir, realTime);
        MinecraftServer server = new MinecraftServer(gameDir.resolve("saves/world"), PLAYER_NAME);
        server.start(realTime);
        join(server, PLAYER_NAME, minecraft, (level, toServer) -> client(minecraft, PLAYER_NAME, level, toServer));
        return server;
    }

    // A remote player: a second game with static state of its own (its own class loader), joined to this server.
    @SuppressWarnings("unchecked")
    public static ClassLoader joinRemote(MinecraftServer server, String name, Path gameDir) throws Exception {
        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) classPath.add(Path.of(entry).toUri().toURL());
        // The platform loader as parent: every class of the game and its libraries is loaded again (jar manifests' Class-Path included).
        ClassLoader game = new URLClassLoader(classPath.toArray(URL[]::new), ClassLoader.getPlatformClassLoader());
        Method remote = game.loadClass(Main.class.getName()).getMethod("remoteClient", Path.class, String.class, int.class, BiConsumer.class);
        join(server, name, null, (level, toServer) -> {
            try {
                return (BiConsumer<String, byte[]>) remote.invoke(null, gameDir, name, level, toServer);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return game;
    }

    public static BiConsumer<String, byte[]> remoteClient(Path gameDir, String name, int permissionLevel, BiConsumer<String, byte[]> toServer) throws Exception {
        return client(load(gameDir, false), name, permissionLevel, toServer);
    }

    private static BiConsumer<String, byte[]> client(Minecraft minecraft, String name, int permissionLevel, BiConsumer<String, byte[]> toServer) {
        minecraft.join(new LocalPlayer(profile(name), permissionLevel), new Connection(toServer, null));
        return Connection.receiver(minecraft, true, () -> minecraft.player);
    }

    private static void join(MinecraftServer server, String name, Minecraft localClient, BiFunction<Integer, BiConsumer<String, byte[]>, BiConsumer<String, byte[]>> client) {
        GameProfile profile = profile(name);
        ServerPlayer[] player = new ServerPlayer[1];
        BiConsumer<String, byte[]> toClient = client.apply(server.getProfilePermissions(profile), Connection.receiver(server, false, () -> player[0]));
        player[0] = server.submit(() -> server.getPlayerList().placeNewPlayer(profile, new Connection(toClient, localClient))).join();
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    // The mod loader's part: find the mods, construct them, register subscribers, ask mixin plugins, load configs, post the load events.
    private static Minecraft load(Path gameDir, boolean realTime) throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.setup(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        ClassLoader loader = Main.class.getClassLoader();
        Map<String, IEventBus> buses = new LinkedHashMap<>();
        List<Runnable> construction = new ArrayList<>();
        // Mods are found only as neoforge.mods.toml resources on the class path; FML also scans
        // the mods folder.
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            Path root = Path.of(new URL(url, "..").toURI());
            Config toml = TomlFormat.instance().createParser().parse(url);
            for (Config mod : toml.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                FMLLoader.getLoadingModList().getMods().add(new ModInfo(modId, mod.getOrElse("version", "1"), root.getFileName().toString()));
                buses.put(modId, BusBuilder.builder().build());
                ModList.get().add(new ModContainer(modId, buses.get(modId)));
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    ClassNode node = readClass(Files.readAllBytes(file));
                    Class<?>[] type = new Class<?>[1];
                    Supplier<Class<?>> load = () -> type[0] != null ? type[0] : (type[0] = forName(node.name.replace('/', '.'), loader));
                    for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                        if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;")) construction.add(() -> construct(load.get(), buses));
                        if (annotation.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) construction.add(() -> subscribe(load.get(), buses));
                    }
                }
            }
            for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) construction.add(() -> askMixinPlugin(loader, mixin.get("config")));
        }
        Language.inject(Language.loadDefault(buses.keySet()));
        // Mods and subscribers are set up in the order they were found; FML sorts mods by their
        // dependencies first.
        construction.forEach(Runnable::run);
        // One RegisterEvent covers all registries here; NeoForge posts one per registry.
        postAll(buses, new RegisterEvent());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        postAll(buses, new RegisterPayloadHandlersEvent());
        Minecraft minecraft = new Minecraft();
        postAll(buses, new RegisterMenuScreensEvent());
        postAll(buses, new RegisterKeyMappingsEvent());
        RegisterClientReloadListenersEvent reloadListeners = postAll(buses, new RegisterClientReloadListenersEvent());
        // The first resource reload: the game's language first, then the mods' listeners.
        Language.inject(Language.loadDefault(buses.keySet()));
        // Listeners get a ResourceManager that overrides nothing; the game hands them one over its
        // loaded resource packs.
        reloadListeners.getListeners().forEach(l -> l.reload(new ResourceManager() {}));
        minecraft.startLoop(realTime);
        return minecraft;
    }

    private static <E extends Event> E postAll(Map<String, IEventBus> buses, E event) {
        buses.values().forEach(bus -> bus.post(event));
        return event;
    }

    private static ClassNode readClass(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        return node;
    }

    private static Class<?> forName(String className, ClassLoader loader) {
        try {
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(Class<?> modClass, Map<String, IEventBus> buses) {
        String modId = modClass.getAnnotation(Mod.class).value();
        ModContainer[] container = new ModContainer[1];
        ModList.get().forEachModContainer((id, c) -> { if (id.equals(modId)) container[0] = c; });
        Constructor<?> constructor = modClass.getConstructors()[0];
        // Every parameter other than IEventBus gets the mod container here; NeoForge also fills
        // Dist and rejects other types.
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(t -> t == IEventBus.class ? buses.get(modId) : container[0]).toArray();
        try {
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        }
    }

    private static void subscribe(Class<?> subscriber, Map<String, IEventBus> buses) {
        EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
        if (List.of(annotation.value()).contains(FMLEnvironment.dist)) {
            (annotation.bus() == EventBusSubscriber.Bus.MOD ? buses.get(annotation.modid()) : NeoForge.EVENT_BUS).register(subscriber);
        }
    }

    // No launcher runs here, so nothing is transformed: the plugin is asked about each mixin and its answer logged.
    private static void askMixinPlugin(ClassLoader loader, String config) {
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            IMixinConfigPlugin plugin = (IMixinConfigPlugin) forName(json.get("plugin").getAsString(), loader).getConstructor().newInstance();
            plugin.onLoad(pkg);
            for (String key : new String[] { "mixins", "client" }) {
                for (JsonElement name : json.has(key) ? json.getAsJsonArray(key) : new JsonArray()) {
                    String mixin = pkg + "." + name.getAsString();
                    ClassNode node = readClass(loader.getResourceAsStream(mixin.replace('.', '/') + ".class").readAllBytes());
                    AnnotationNode annotation = node.invisibleAnnotations.stream().filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")).findFirst().orElseThrow();
                    for (Object target : (List<?>) annotation.values.get(annotation.values.indexOf("value") + 1)) {
                        boolean apply = plugin.shouldApplyMixin(((Type) target).getClassName(), mixin);
                        MIXINS.put(mixin, apply);
                        LOGGER.info("Mixin config {}: {} -> {}: {}", config, mixin, ((Type) target).getClassName(), apply ? "applied" : "skipped by its plugin");
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read mixin config " + config, e);
        }
    }
}
