// Stand-in for FML's ConfigTracker: registers configs, loads and corrects their TOML files, applies synced ones.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);
    final EnumMap<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) configSets.put(type, new LinkedHashSet<>());
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(type, spec, container);
        configSets.get(type).add(config);
        return config;
    }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configSets.get(type)) {
            Path file = configDir.resolve(config.getFileName());
            load(config, file, ModConfigEvent.Loading::new);
            LOGGER.info("Loaded config {}", file);
        }
    }

    public static void acceptSyncedConfig(ModConfig config, byte[] bytes) {
        CommentedConfig toml = TomlFormat.newConfig(LinkedHashMap::new);
        TomlFormat.instance().createParser().parse(new ByteArrayInputStream(bytes), toml, ParsingMode.REPLACE);
        config.setConfig(new LoadedConfig(toml, null, config), ModConfigEvent.Reloading::new);
    }

    private void load(ModConfig config, Path file, Function<ModConfig, ModConfigEvent> event) {
        CommentedConfig toml = TomlFormat.newConfig(LinkedHashMap::new);
        TomlFormat.instance().createParser().parse(file, toml, ParsingMode.REPLACE, FileNotFoundAction.READ_NOTHING);
        if (!config.getSpec().isCorrect(toml)) {
            config.getSpec().correct(toml);
            write(toml, file);
        }
        config.setConfig(new LoadedConfig(toml, file, config), event);
    }

    private static void write(CommentedConfig toml, Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(toml, file, WritingMode.REPLACE);
    }

    private record LoadedConfig(CommentedConfig config, Path path, ModConfig modConfig) implements IConfigSpec.ILoadedConfig {
        @Override public void save() {
            if (path == null) return;
            write(config, path);
            INSTANCE.load(modConfig, path, ModConfigEvent.Reloading::new);
        }
    }
}
