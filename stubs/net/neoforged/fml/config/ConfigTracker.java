// Stand-in for FML's ConfigTracker.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.*;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    final EnumMap<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() { for (var t : ModConfig.Type.values()) configSets.put(t, new LinkedHashSet<>()); }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        var c = new ModConfig(type, spec, container);
        configSets.get(type).add(c);
        return c;
    }

    /**
     * This stub sets up no file watcher and does not back up and recreate a file that fails to
     * parse, while NeoForge does both.
     */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (var c : configSets.get(type)) {
            var file = dir.resolve(c.getFileName());
            load(c, file, ModConfigEvent.Loading::new);
            LoggerFactory.getLogger(ConfigTracker.class).info("Loaded config {}", file);
        }
    }

    public static void acceptSyncedConfig(ModConfig c, byte[] bytes) {
        var toml = TomlFormat.newConfig(LinkedHashMap::new);
        TomlFormat.instance().createParser().parse(new ByteArrayInputStream(bytes), toml, ParsingMode.REPLACE);
        // Applied in memory; the file stays the player's own, still watched for changes.
        c.setConfig(new LoadedConfig(toml, c.getLoadedConfig() instanceof LoadedConfig l ? l.path() : null, c), ModConfigEvent.Reloading::new);
    }

    private static void load(ModConfig c, Path file, Function<ModConfig, ModConfigEvent> event) {
        var toml = TomlFormat.newConfig(LinkedHashMap::new);
        TomlFormat.instance().createParser().parse(file, toml, ParsingMode.REPLACE, FileNotFoundAction.READ_NOTHING);
        if (!c.spec.isCorrect(toml)) {
            c.spec.correct(toml);
            write(toml, file);
        }
        c.setConfig(new LoadedConfig(toml, file, c), event);
    }

    private static void write(CommentedConfig toml, Path file) {
        try { Files.createDirectories(file.toAbsolutePath().getParent()); } catch (IOException e) { throw new UncheckedIOException(e); }
        TomlFormat.instance().createWriter().write(toml, file, WritingMode.REPLACE);
    }

    private record LoadedConfig(CommentedConfig config, Path path, ModConfig modConfig) implements IConfigSpec.ILoadedConfig {
        public void save() {
            if (path == null) return;
            write(config, path);
            load(modConfig, path, ModConfigEvent.Reloading::new);
        }
    }
}
