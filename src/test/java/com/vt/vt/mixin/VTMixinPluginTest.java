/*
 * Checks VTMixinPlugin's choices against the mod list: applies() refills FML's loading mod list
 * with triples of id, version and a third string, in some cases a jar name, then asks whether a
 * mixin applies to the millstone class.
 */
package com.vt.vt.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.*;

class VTMixinPluginTest {
    static final String TARGET = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.MillstoneBlockEntity";
    final VTMixinPlugin plugin = new VTMixinPlugin();

    boolean applies(String mixin, String... mods) {
        var list = FMLLoader.getLoadingModList().getMods();
        list.clear();
        for (int i = 0; i < mods.length; i += 3) list.add(new ModInfo(mods[i], mods[i + 1], mods[i + 2]));
        return plugin.shouldApplyMixin(TARGET, "com.vt.vt.mixin." + mixin);
    }

    @Test
    void rulesFollowTheLoadedMods() {
        String c = "MixinNeoForgeConfig", m = "FixKaleidoscopeMillstoneMixin", k = "kaleidoscope_cookery", p = "kaleidoscope_compat";
        String b = "canBindEntity", d = "(Lnet/minecraft/world/entity/", patch = "kaleidoscope_compat-2.9.7-neoforge+mc1.21.1-Patch.jar";
        // Cases: configured 2.5.1 refuses the config mixin, while 2.6.3 as version or in the jar
        // name allows it; the millstone mixin is allowed only in the last case, cookery 1.6.0 with
        // the Patch jar.
        assertEquals(List.of(true, false, false, true, true, false, false, false, true), List.of(applies("AggressiveChunkUnloadMixin"), applies(c),
                applies(c, "configured", "2.5.1", c), applies(c, "configured", "2.6.3", c), applies(c, "configured", "1", "configured-neoforge-1.21.1-2.6.3.jar"),
                applies(m, k, "1.6.0", k), applies(m, k, "1.6.0", k, p, "2.9.6", p), applies(m, k, "1.5.2", k, p, "1", patch),
                applies(m, k, "1.6.0", k, p, "1", patch)));
        var node = new ClassNode();
        node.methods.add(new MethodNode(1, b, d + "Entity;)Z", null, null));
        node.methods.add(new MethodNode(1, b, d + "LivingEntity;)Z", null, null));
        // With the last case's mods still loaded, preApply is expected to rename the LivingEntity
        // overload to canBindEntity$internal; after postApply and cookery alone, preApply leaves
        // both names plain.
        plugin.preApply(TARGET, node, "", null);
        String pre = node.methods.get(0).name + node.methods.get(1).name;
        plugin.postApply(TARGET, node, "", null);
        applies(m, k, "1.6.0", k);
        plugin.preApply(TARGET, node, "", null);
        assertEquals(List.of(b + b + "$internal", b + b), List.of(pre, node.methods.get(0).name + node.methods.get(1).name));
    }
}
