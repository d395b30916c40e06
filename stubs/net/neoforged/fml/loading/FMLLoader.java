// Stand-in for FML's FMLLoader: hands out the list of mods found while loading.
package net.neoforged.fml.loading;

public class FMLLoader {
    private static final LoadingModList LOADING_MOD_LIST = new LoadingModList();

    public static LoadingModList getLoadingModList() { return LOADING_MOD_LIST; }
}
