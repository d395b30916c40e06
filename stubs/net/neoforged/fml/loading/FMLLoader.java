// Stand-in for FML's FMLLoader.
package net.neoforged.fml.loading;

public class FMLLoader {
    private static final LoadingModList LOADING_MOD_LIST = new LoadingModList();

    public static LoadingModList getLoadingModList() { return LOADING_MOD_LIST; }
}
