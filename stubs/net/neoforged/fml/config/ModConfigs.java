// Stand-in for FML's ModConfigs.
package net.neoforged.fml.config;

import java.util.*;

public class ModConfigs {
    public static Set<ModConfig> getConfigSet(ModConfig.Type t) { return Collections.unmodifiableSet(ConfigTracker.INSTANCE.configSets.get(t)); }
}
