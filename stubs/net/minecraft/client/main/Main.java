// Stand-in for the game's start: loads the mods as the mod loader does, runs a singleplayer world and reads chat commands.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

public class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    public static final String PLAYER_NAME = "Dev";
    public static final Map<String, Boolean> MIXINS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Connection.echo = true;
        MinecraftServer server = start(Path.of(args.length > 0 ? args[0] : "run"), true);
        ServerPlayer player = server.getPlayerList().getPlayerByName(PLAYER_NAME);
        System.out.println("Type a command as " + PLAYER_NAME + " (e.g. /vt rollback 1); 'stop' ends the game.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line.trim();
            if (!command.isEmpty()) server.executeBlocking(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
        }
        server.stop();
    }

    // Singleplayer: the client with an integrated server whose world the local player owns.
    public static MinecraftServer start(Path gameDir, boolean realTime) throws Exception {
        Minecraft minecraft = load(Dist.CLIENT, gameDir);
        minecraft.startLoop(realTime);
        MinecraftServer server = new MinecraftServer(gameDir.resolve("saves/world"), PLAYER_NAME);
        server.start(realTime);
        GameProfile profile = profile(PLAYER_NAME);
        ServerPlayer[] player = new ServerPlayer[1];
        BiConsumer<String, byte[]> toServer = Connection.receiver(server, false, () -> player[0]);
        minecraft.join(new LocalPlayer(profile, server.getProfilePermissions(profile)), new Connection(toServer, null));
        BiConsumer<String, byte[]> toClient = Connection.receiver(minecraft, true, () -> minecraft.player);
        player[0] = server.submit(() -> server.getPlayerList().placeNewPlayer(profile, new Connection(toClient, minecraft))).join();
        return server;
    }

    // A remote player: a second game with static state of its own (its own class loader), joined to this server.
    public static ClassLoader joinRemote(MinecraftServer server, String name, Path gameDir) throws Exception {
        Set<URL> roots = new LinkedHashSet<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources(MODS_TOML))) roots.add(new URL(url, ".."));
        roots.add(Main.class.getProtectionDomain().getCodeSource().getLocation());
        ClassLoader game = new URLClassLoader(roots.toArray(URL[]::new), Main.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(className)) {
                    Class<?> c = findLoadedClass(className);
                    if (c != null) return c;
                    try {
                        return findClass(className);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(className, resolve);
                    }
                }
            }

            @Override
            public java.util.Enumeration<URL> getResources(String resource) throws java.io.IOException { return findResources(resource); }
        };
        GameProfile profile = profile(name);
        ServerPlayer[] player = new ServerPlayer[1];
        BiConsumer<String, byte[]> toServer = Connection.receiver(server, false, () -> player[0]);
        @SuppressWarnings("unchecked")
        BiConsumer<String, byte[]> toClient = (BiConsumer<String, byte[]>) game.loadClass(Main.class.getName())
                .getMethod("remoteClient", Path.class, String.class, int.class, BiConsumer.class)
                .invoke(null, gameDir, name, server.getProfilePermissions(profile), toServer);
        player[0] = server.submit(() -> server.getPlayerList().placeNewPlayer(profile, new Connection(toClient, null))).join();
        return game;
    }

    public static BiConsumer<String, byte[]> remoteClient(Path gameDir, String name, int permissionLevel, BiConsumer<String, byte[]> toServer) throws Exception {
        Minecraft minecraft = load(Dist.CLIENT, gameDir);
        minecraft.startLoop(false);
        minecraft.join(new LocalPlayer(profile(name), permissionLevel), new Connection(toServer, null));
        return Connection.receiver(minecraft, true, () -> minecraft.player);
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    // The mod loader's part: find the mods, construct them, register subscribers, ask mixin plugins, load configs, post the load events.
    public static Minecraft load(Dist dist, Path gameDir) throws Exception {
        FMLEnvironment.dist = dist;
        FMLPaths.setup(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        ClassLoader loader = Main.class.getClassLoader();
        Map<String, IEventBus> buses = new LinkedHashMap<>();
        List<Runnable> constructors = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            Path root = Path.of(new URL(url, "..").toURI());
            Config toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = TomlFormat.instance().createParser().parse(reader);
            }
            for (Config mod : toml.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                FMLLoader.getLoadingModList().getMods().add(new ModInfo(modId, mod.getOrElse("version", "1"), root.getFileName().toString()));
                IEventBus bus = BusBuilder.builder().build();
                buses.put(modId, bus);
                ModList.get().add(new ModContainer(modId, bus));
            }
            for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) mixinConfigs.add(mixin.get("config"));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    ClassNode node = readClass(Files.readAllBytes(file));
                    String className = node.name.replace('/', '.');
                    for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                        if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;")) constructors.add(() -> construct(loader, className, buses));
                        if (annotation.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) subscribe(loader, className, annotation, dist, buses);
                    }
                }
            }
        }
        Language.inject(Language.loadDefault(buses.keySet()));
        constructors.forEach(Runnable::run);
        for (String config : mixinConfigs) applyMixinConfig(loader, config);
        postAll(buses, new RegisterEvent());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        postAll(buses, new RegisterPayloadHandlersEvent());
        if (!dist.isClient()) return null;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        Minecraft minecraft = new Minecraft();
        postAll(buses, new RegisterMenuScreensEvent());
        postAll(buses, new RegisterKeyMappingsEvent());
        RegisterClientReloadListenersEvent reloadListeners = postAll(buses, new RegisterClientReloadListenersEvent());
        // The first resource reload: the game's language first, then the mods' listeners.
        Language.inject(Language.loadDefault(buses.keySet()));
        reloadListeners.getListeners().forEach(l -> l.reload(new ResourceManager() {}));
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

    private static void construct(ClassLoader loader, String className, Map<String, IEventBus> buses) {
        try {
            Class<?> modClass = Class.forName(className, true, loader);
            String modId = modClass.getAnnotation(net.neoforged.fml.common.Mod.class).value();
            ModContainer[] container = new ModContainer[1];
            ModList.get().forEachModContainer((id, c) -> { if (id.equals(modId)) container[0] = c; });
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = constructor.getParameterTypes()[i];
                args[i] = type == IEventBus.class ? buses.get(modId) : type == ModContainer.class ? container[0] : FMLEnvironment.dist;
            }
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + className, e);
        }
    }

    private static void subscribe(ClassLoader loader, String className, AnnotationNode annotation, Dist dist, Map<String, IEventBus> buses) {
        String modId = "";
        String bus = "GAME";
        List<?> sides = null;
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            Object value = annotation.values.get(i + 1);
            switch ((String) annotation.values.get(i)) {
                case "modid" -> modId = (String) value;
                case "bus" -> bus = ((String[]) value)[1];
                case "value" -> sides = ((List<?>) value).stream().map(v -> ((String[]) v)[1]).toList();
                default -> { }
            }
        }
        if (sides != null && !sides.contains(dist.name())) return;
        try {
            Class<?> subscriber = Class.forName(className, true, loader);
            (bus.equals("MOD") ? buses.get(modId) : NeoForge.EVENT_BUS).register(subscriber);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // No launcher runs here, so nothing is transformed: the plugin is asked about each mixin and its answer logged.
    private static void applyMixinConfig(ClassLoader loader, String config) throws Exception {
        JsonObject json;
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        IMixinConfigPlugin plugin = json.has("plugin")
                ? (IMixinConfigPlugin) Class.forName(json.get("plugin").getAsString(), true, loader).getConstructor().newInstance() : null;
        if (plugin != null) plugin.onLoad(pkg);
        List<String> mixins = new ArrayList<>();
        for (String key : new String[] { "mixins", FMLEnvironment.dist.isClient() ? "client" : "server" }) {
            if (json.has(key)) json.getAsJsonArray(key).forEach(e -> mixins.add(pkg + "." + e.getAsString()));
        }
        for (String mixin : mixins) {
            ClassNode node = readClass(loader.getResourceAsStream(mixin.replace('.', '/') + ".class").readAllBytes());
            for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
                if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                for (Object target : (List<?>) annotation.values.get(annotation.values.indexOf("value") + 1)) {
                    String targetName = ((Type) target).getClassName();
                    boolean apply = plugin == null || plugin.shouldApplyMixin(targetName, mixin);
                    MIXINS.put(mixin, apply);
                    LOGGER.info("Mixin config {}: {} -> {}: {}", config, mixin, targetName, apply ? "applied" : "skipped by its plugin");
                }
            }
        }
    }
}
