// Stand-in for Minecraft's ResourceManager: the game's assets (read by the host itself here).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
