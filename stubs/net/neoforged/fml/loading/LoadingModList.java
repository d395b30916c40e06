// Stand-in for FML's LoadingModList.
package net.neoforged.fml.loading;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

public class LoadingModList {
    private final List<ModInfo> mods = new CopyOnWriteArrayList<>();

    public List<ModInfo> getMods() { return mods; }
}
