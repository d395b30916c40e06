/*
 * Registers a second mod with one COMMON integer, default 1 and limited to 0 through 100, so the
 * config sync tests can show that configs of other mods travel as well.
 */
package com.vt.othermod;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A second mod with a COMMON config, for the config sync tests. */
@Mod("othermod")
public class OtherMod {
    public static final ModConfigSpec.IntValue VALUE;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        VALUE = b.defineInRange("value", 1, 0, 100);
        SPEC = b.build();
    }

    public OtherMod(ModContainer container) { container.registerConfig(ModConfig.Type.COMMON, SPEC); }
}
