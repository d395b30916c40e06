// Stand-in for FML's ModConfig.
package net.neoforged.fml.config;

import java.util.Locale;
import java.util.function.Function;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class ModConfig {
    private final Type type;
    final IConfigSpec spec;
    private final ModContainer container;
    private IConfigSpec.ILoadedConfig loaded;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) { this.type = type; this.spec = spec; this.container = container; }
    public Type getType() { return type; }
    public String getFileName() { return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"; }
    public IConfigSpec.ILoadedConfig getLoadedConfig() { return loaded; }

    void setConfig(IConfigSpec.ILoadedConfig c, Function<ModConfig, ModConfigEvent> event) {
        loaded = c;
        spec.acceptConfig(c);
        if (container.getEventBus() != null) container.getEventBus().post(event.apply(this));
    }

    /**
     * Only COMMON and CLIENT exist here; FML's ModConfig.Type also has SERVER and STARTUP.
     */
    public enum Type { COMMON, CLIENT }
}
