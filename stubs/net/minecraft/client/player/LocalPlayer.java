// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final int permissionLevel;

    public LocalPlayer(GameProfile profile, int permissionLevel) {
        super(null, profile);
        this.permissionLevel = permissionLevel;
    }

    protected int getPermissionLevel() { return permissionLevel; }

    /**
     * Only printed here; the game shows it in chat or, with overlay, above the hotbar.
     */
    public void displayClientMessage(Component message, boolean overlay) { System.out.println(message.getString()); }
}
