package com.vt.vt.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigClient {
    // Nothing reads a client value; the loader skips an empty spec, so no file is written.
    public static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();
}
