/*
 * Decides at load time whether each mixin applies by looking up mods in the loading mod list and
 * matching their version strings or jar file names. It also temporarily renames one method in the
 * millstone target class. Any mixin whose class name contains "MixinNeoForge" applies only when
 * the targeted Configured version is present. Any mixin containing "FixKaleidoscopeMillstoneMixin"
 * applies only when both the cookery and compat mods match. All other mixins always apply. For the
 * millstone class, preApply renames the LivingEntity overload of canBindEntity to
 * canBindEntity$internal and postApply renames it back, so both must reach the same hotfix
 * decision.
 */
package com.vt.vt.mixin;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class VTMixinPlugin implements IMixinConfigPlugin {

    public static final Logger LOGGER = LogUtils.getLogger();

    // ── Rule 1: Configured ──────────────────────────────────────────────────

    private static final String CONFIGURED_MOD_ID = "configured";
    /**
     * Both the version constant and the file name constant are matched by substring, so any
     * version string containing "2.6.3" counts as a match.
     */
    private static final String TARGET_CONFIGURED_VERSION = "2.6.3";
    private static final String TARGET_CONFIGURED_FILE = "configured-neoforge-1.21.1-2.6.3";

    // ── Rule 2: Kaleidoscope Compat Millstone Hotfix ────────────────────────

    private static final String TARGET_COOKERY_MOD_ID = "kaleidoscope_cookery";
    private static final String TARGET_COMPAT_MOD_ID = "kaleidoscope_compat";
    private static final String TARGET_COOKERY_VERSION = "1.6.0";
    /**
     * This value ends in ".jar", so it mostly matches against the file name; it is still tested
     * against the version string too.
     */
    private static final String TARGET_COMPAT_VERSION = "2.9.7-neoforge+mc1.21.1-Patch.jar";
    private static final String TARGET_MILLSTONE_CLASS = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.MillstoneBlockEntity";

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Rule 1: Configured — skip unless the targeted version is present.
        if (mixinClassName.contains("MixinNeoForge")) {
            return shouldApplyConfiguredMixin();
        }

        // Rule 2: Kaleidoscope Compat Millstone Hotfix — only apply when both versions
        //         match the known-affected combination.
        if (mixinClassName.contains("FixKaleidoscopeMillstoneMixin")) {
            return shouldApplyMillstoneHotfix();
        }

        // Mixins not matched by either rule are never filtered.
        return true;
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private boolean shouldApplyConfiguredMixin() {
        // Only the first entry with the mod id is used.
        Optional<? extends ModInfo> configuredOpt = FMLLoader.getLoadingModList().getMods().stream()
                .filter(mod -> mod.getModId().equals(CONFIGURED_MOD_ID))
                .findFirst();

        if (configuredOpt.isEmpty()) {
            LOGGER.info("[VT-TextMatrix] Configured mod NOT present. Skipping MixinNeoForgeConfig.");
            return false;
        }

        ModInfo modInfo = configuredOpt.get();
        String versionStr = modInfo.getVersion().toString();
        String fileName = modInfo.getOwningFile().getFile().getFileName();

        // Either a matching version or a matching jar file name is enough.
        boolean isTargetConfigured = versionStr.contains(TARGET_CONFIGURED_VERSION) ||
                fileName.contains(TARGET_CONFIGURED_FILE);

        if (isTargetConfigured) {
            LOGGER.info("[VT-TextMatrix] Detected target Configured mod [{}] (Version: {}). Applying MixinNeoForgeConfig safely.", fileName, versionStr);
            return true;
        } else {
            LOGGER.info("[VT-TextMatrix] Configured present but version mismatch (File: {}, Version: {}). Skipping MixinNeoForgeConfig.", fileName, versionStr);
            return false;
        }
    }

    private boolean shouldApplyMillstoneHotfix() {
        // The mod list is scanned again on every call, including the calls from preApply and
        // postApply, and each call logs its result.
        List<ModInfo> modList = FMLLoader.getLoadingModList().getMods();

        Optional<? extends ModInfo> cookeryOpt = modList.stream()
                .filter(mod -> mod.getModId().equals(TARGET_COOKERY_MOD_ID))
                .findFirst();

        Optional<? extends ModInfo> compatOpt = modList.stream()
                .filter(mod -> mod.getModId().equals(TARGET_COMPAT_MOD_ID))
                .findFirst();

        // If either mod is absent, the method returns false without logging.
        if (cookeryOpt.isEmpty() || compatOpt.isEmpty()) {
            return false;
        }

        ModInfo cookeryInfo = cookeryOpt.get();
        ModInfo compatInfo = compatOpt.get();

        String cookeryVer = cookeryInfo.getVersion().toString();
        String cookeryFile = cookeryInfo.getOwningFile().getFile().getFileName();

        String compatVer = compatInfo.getVersion().toString();
        String compatFile = compatInfo.getOwningFile().getFile().getFileName();

        boolean isTargetCookery = cookeryVer.contains(TARGET_COOKERY_VERSION) || cookeryFile.contains(TARGET_COOKERY_VERSION);
        // A compat file name containing the fixed digit string also counts, even when neither
        // version constant matches.
        boolean isTargetCompat = compatVer.contains(TARGET_COMPAT_VERSION) || compatFile.contains(TARGET_COMPAT_VERSION) ||
                compatFile.contains("8920105");

        if (isTargetCookery && isTargetCompat) {
            LOGGER.warn("[VT-Compat] Detected collision between [{}] and [{}]. Applying FixKaleidoscopeMillstoneMixin.", cookeryFile, compatFile);
            return true;
        } else {
            LOGGER.info("[VT-Compat] Mod versions mismatch target collision pair (Cookery: {}, Compat: {}). Skipping hotfix.", cookeryFile, compatFile);
            return false;
        }
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // A null return supplies no refmap override.
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // A null return adds no mixins beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(String targetClassName,
            ClassNode targetClass,
            String mixinClassName,
            IMixinInfo mixinInfo) {
        // Re-checking the hotfix decision keeps the rename tied to the same condition that lets
        // the mixin apply; postApply repeats the check so the name is only restored when it was
        // changed.
        if (!TARGET_MILLSTONE_CLASS.equals(targetClassName) || !shouldApplyMillstoneHotfix() || targetClass == null
                || targetClass.methods == null) {
            return;
        }

        for (MethodNode method : targetClass.methods) {
            // The full descriptor is matched so that only the overload taking a LivingEntity and
            // returning boolean is renamed, while other canBindEntity overloads keep their names
            // while the mixin is applied.
            if ("canBindEntity".equals(method.name) && "(Lnet/minecraft/world/entity/LivingEntity;)Z".equals(method.desc)) {
                method.name = "canBindEntity$internal";
                LOGGER.info("[VT-Compat] Renamed LivingEntity overload to avoid Mixin descriptor collision.");
                // Only the first match is renamed.
                return;
            }
        }
    }

    @Override
    public void postApply(String targetClassName,
            ClassNode targetClass,
            String mixinClassName,
            IMixinInfo mixinInfo) {
        if (!TARGET_MILLSTONE_CLASS.equals(targetClassName) || !shouldApplyMillstoneHotfix() || targetClass == null
                || targetClass.methods == null) {
            return;
        }

        for (MethodNode method : targetClass.methods) {
            // The search is by name alone, since only the renamed overload carries the $internal
            // suffix.
            if ("canBindEntity$internal".equals(method.name)) {
                method.name = "canBindEntity";
                LOGGER.info("[VT-Compat] Restored LivingEntity overload name back to canBindEntity.");
                return;
            }
        }
    }
}
