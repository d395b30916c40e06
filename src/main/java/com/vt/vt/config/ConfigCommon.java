/*
 * Declares a single NeoForge common config spec in a static initializer, grouped into chain,
 * cleaner, player, sync and chunk-management sections. Each value is public static and is read at
 * runtime through its handle; file paths follow the pushed section name plus the key. SPEC is
 * built only after every value is defined and its section popped, so each new entry must be added
 * before the final build. The nested PermissionLevel enum turns the cleaner's permission setting
 * into a yes/no check for a command source.
 */
package com.vt.vt.config;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigCommon {
    /**
     * Assigned last in the static block, after every value below exists.
     */
    public static final ModConfigSpec SPEC;

    // ===========================
    //   Chain Config (COMMON)
    // ===========================
    public static final ModConfigSpec.BooleanValue ENABLE_CHAIN;
    public static final ModConfigSpec.IntValue MAX_CHAIN_BLOCKS;
    public static final ModConfigSpec.DoubleValue EXHAUSTION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BASE_TIME_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PER_BLOCK_TIME_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue DIAGONAL_DETECTION;
    public static final ModConfigSpec.BooleanValue ALLOW_AIR_PLACE;

    // ===========================
    //   Cleaner Config (COMMON)
    // ===========================
    public static final ModConfigSpec.BooleanValue CLEANER_ENABLED;
    public static final ModConfigSpec.IntValue CLEANER_INTERVAL_SECONDS;
    /**
     * Integer list; defaults and element validation are set in the static block.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> CLEANER_COUNTDOWN_SECONDS;
    public static final ModConfigSpec.IntValue CLEANER_MAX_BACKUP_FILES;
    public static final ModConfigSpec.BooleanValue CLEAN_UNPICKUPABLE_ITEMS;
    public static final ModConfigSpec.BooleanValue CLEAN_INFINITE_LIFETIME_ITEMS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NEVER_DESPAWN_ITEM_IDS;
    /**
     * Stored by constant name; the default is HOST_AND_OP.
     */
    public static final ModConfigSpec.EnumValue<PermissionLevel> CLEANER_PERMISSION;

    // ===========================
    //   Player Utils Config (COMMON)
    // ===========================
    public static final ModConfigSpec.BooleanValue PREVENT_DEATH_DROP_SCATTER;

    // ===========================
    //   Config Sync Config (COMMON)
    // ===========================
    public static final ModConfigSpec.BooleanValue ENABLE_CONFIG_SYNC;

    // ===========================
    //   Chunk Management Config (COMMON)
    // ===========================
    public static final ModConfigSpec.IntValue MAX_PROCESS_UNLOADS_PER_TICK;
    public static final ModConfigSpec.BooleanValue ENABLE_ADAPTIVE_UNLOAD;
    public static final ModConfigSpec.IntValue SWEEP_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue MEMORY_PRESSURE_THRESHOLD;
    public static final ModConfigSpec.IntValue MAX_UNLOAD_BATCH;
    public static final ModConfigSpec.IntValue EXTRA_BUFFER_CHUNKS;

    static {
        // The builder is stateful: push opens a section, pop closes it, and translation applies
        // only to the next define. Each push must therefore be paired with a pop before the next
        // group.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // ===========================
        //   Chain Config (COMMON)
        // ===========================
        b.translation("vt.config.common.group.chain").push("chain");

        ENABLE_CHAIN = b
                .translation("vt.config.common.enableChain")
                .define("enableChain", true);

        // The spec accepts only 1 to 1024; the default is 64.
        MAX_CHAIN_BLOCKS = b
                .translation("vt.config.common.maxChainBlocks")
                .defineInRange("maxChainBlocks", 64, 1, 1024);

        EXHAUSTION_MULTIPLIER = b.translation("vt.config.common.exhaustionMultiplier")
                .defineInRange("exhaustionMultiplier", 1.0, 0.0, 10.0);

        BASE_TIME_MULTIPLIER = b.translation("vt.config.common.baseTimeMultiplier")
                .defineInRange("baseTimeMultiplier", 1.0, 0.1, 10.0);

        PER_BLOCK_TIME_MULTIPLIER = b.translation("vt.config.common.perBlockTimeMultiplier")
                .defineInRange("perBlockTimeMultiplier", 0.0125, 0.0, 2.0);

        DIAGONAL_DETECTION = b.translation("vt.config.common.diagonalDetection")
                .define("diagonalDetection", true);

        ALLOW_AIR_PLACE = b.translation("vt.config.common.allowAirPlace")
                .define("allowAirPlace", true);

        b.pop();

        // ===========================
        //   Cleaner Config (COMMON)
        // ===========================
        b.translation("vt.config.common.group.cleaner").push("cleaner");

        CLEANER_ENABLED = b.translation("vt.config.common.cleaner.enabled")
                .define("enabled", true);

        CLEANER_INTERVAL_SECONDS = b
                .translation("vt.config.common.cleaner.intervalSeconds")
                .defineInRange("intervalSeconds", 300, 10, 24 * 60 * 60);

        CLEANER_COUNTDOWN_SECONDS = b
                .translation("vt.config.common.cleaner.countdownSeconds")
                .defineListAllowEmpty("countdownSeconds", List.of(60, 30, 10, 5, 3, 2, 1), o -> o instanceof Integer);

        CLEANER_MAX_BACKUP_FILES = b
                .translation("vt.config.common.cleaner.maxBackupFiles")
                .defineInRange("maxBackupFiles", 5, 1, 100);

        CLEAN_UNPICKUPABLE_ITEMS = b.translation("vt.config.common.cleaner.cleanUnpickupableItems")
                .define("cleanUnpickupableItems", false);

        CLEAN_INFINITE_LIFETIME_ITEMS = b.translation("vt.config.common.cleaner.cleanInfiniteLifetimeItems")
                .define("cleanInfiniteLifetimeItems", true);

        NEVER_DESPAWN_ITEM_IDS = b.translation("vt.config.common.cleaner.neverDespawnItemIds")
                .defineListAllowEmpty("neverDespawnItemIds", List.of(), o -> o instanceof String);

        CLEANER_PERMISSION = b.translation("vt.config.common.cleaner.permission")
                .defineEnum("permission", PermissionLevel.HOST_AND_OP);

        b.pop();

        // ===========================
        //   Player Utils Config (COMMON)
        // ===========================
        b.translation("vt.config.common.group.player").push("player");

        PREVENT_DEATH_DROP_SCATTER = b.translation("vt.config.common.player.preventDeathDropScatter")
                .comment("Prevent player death items from scattering (Neat Death Drops)")
                .define("preventDeathDropScatter", true);

        b.pop();

        // ===========================
        //   Config Sync Config (COMMON)
        // ===========================
        b.translation("vt.config.common.group.sync").push("sync");

        ENABLE_CONFIG_SYNC = b.translation("vt.config.common.sync.enableConfigSync")
                .comment("Enable automatic sync for all common configs across connected players")
                .define("enableConfigSync", true);

        b.pop();

        // ===========================
        //   Chunk Management Config (COMMON)
        // ===========================
        b.translation("vt.config.common.group.chunkManagement").push("chunk_management");

        MAX_PROCESS_UNLOADS_PER_TICK = b.translation("vt.config.common.chunkManagement.maxProcessUnloadsPerTick")
                .comment("Max chunks processed in ChunkMap.processUnloads per tick (Vanilla default: 200)")
                .defineInRange("maxProcessUnloadsPerTick", 200, 50, 2048);

        ENABLE_ADAPTIVE_UNLOAD = b.translation("vt.config.common.chunkManagement.enableAdaptiveUnload")
                .comment("Whether to enable adaptive distant chunk demotion sweep")
                .define("enableAdaptiveUnload", true);

        SWEEP_INTERVAL_TICKS = b.translation("vt.config.common.chunkManagement.sweepIntervalTicks")
                .comment("Sweep interval in ticks. Recommended: 200-600 ticks (10-30s)")
                .defineInRange("sweepIntervalTicks", 400, 40, 2400);

        MEMORY_PRESSURE_THRESHOLD = b.translation("vt.config.common.chunkManagement.memoryPressureThreshold")
                .comment("Memory pressure threshold (0.0 - 1.0). Recommended >= 0.90 for ZGC")
                .defineInRange("memoryPressureThreshold", 0.92, 0.5, 0.99);

        MAX_UNLOAD_BATCH = b.translation("vt.config.common.chunkManagement.maxUnloadBatch")
                .comment("Max chunk demotion quota per sweep to prevent I/O spikes")
                .defineInRange("maxUnloadBatch", 64, 16, 256);

        EXTRA_BUFFER_CHUNKS = b.translation("vt.config.common.chunkManagement.extraBufferChunks")
                .comment("Extra buffer chunk radius outside view/simulation distance to prevent chunk trashing")
                .defineInRange("extraBufferChunks", 3, 1, 8);

        b.pop();

        // Built after the last pop so that every section is closed.
        SPEC = b.build();
    }

    /**
     * Each constant carries a translation key and an English fallback, used by getDisplayName.
     */
    public enum PermissionLevel {
        HOST("vt.config.common.permission.host", "Host"),
        OP("vt.config.common.permission.op", "OP"),
        ALL("vt.config.common.permission.all", "All"),
        HOST_AND_OP("vt.config.common.permission.host_and_op", "Host & OP");

        private final String translationKey;
        private final String fallback;

        PermissionLevel(String translationKey, String fallback) {
            this.translationKey = translationKey;
            this.fallback = fallback;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        public Component getDisplayName() {
            return Component.translatableWithFallback(translationKey, fallback);
        }

        /**
         * Sources that are not players, and a player source whose player is null, always pass.
         * isOp means vanilla permission level 2 (LEVEL_GAMEMASTERS), and isHost means the profile
         * is the singleplayer owner.
         */
        public boolean hasPermission(CommandSourceStack src) {
            if (!src.isPlayer()) return true;

            ServerPlayer player = src.getPlayer();
            if (player == null) return true;

            MinecraftServer server = src.getServer();
            GameProfile profile = player.getGameProfile();

            boolean isHost = server.isSingleplayerOwner(profile);

            // 使用普通 OP 權限
            boolean isOp = src.hasPermission(Commands.LEVEL_GAMEMASTERS);

            // The switch expression covers all four constants, so adding a constant fails to
            // compile until it gets a case. HOST accepts op status only on a non-dedicated server,
            // while HOST_AND_OP accepts it everywhere.
            return switch (this) {
                case HOST -> isHost || (!server.isDedicatedServer() && isOp);
                case OP -> isOp;
                case ALL -> true;
                case HOST_AND_OP -> isHost || isOp;
            };
        }
    }
}
