// Stand-in for FML's ModConfig: one mod's config file of one type and its loaded contents.
package net.neoforged.fml.config;

import java.util.Locale;
import java.util.function.Function;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private IConfigSpec.ILoadedConfig loadedConfig;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() { return type; }

    public IConfigSpec getSpec() { return spec; }

    public String getModId() { return container.getModId(); }

    public String getFileName() { return getModId() + "-" + type.extension() + ".toml"; }

    public IConfigSpec.ILoadedConfig getLoadedConfig() { return loadedConfig; }

    void setConfig(IConfigSpec.ILoadedConfig config, Function<ModConfig, ModConfigEvent> event) {
        loadedConfig = config;
        spec.acceptConfig(config);
        IEventBus bus = container.getEventBus();
        if (bus != null) bus.post(event.apply(this));
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
