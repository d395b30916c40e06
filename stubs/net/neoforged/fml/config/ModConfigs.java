// Stand-in for FML's ModConfigs: the registered configs by type.
package net.neoforged.fml.config;

import java.util.Collections;
import java.util.Set;

public class ModConfigs {
    public static Set<ModConfig> getConfigSet(ModConfig.Type type) { return Collections.unmodifiableSet(ConfigTracker.INSTANCE.configSets.get(type)); }
}
