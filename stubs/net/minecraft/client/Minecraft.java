// Stand-in for Minecraft's client.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.util.thread.BlockableEventLoop;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft extends BlockableEventLoop {
    private static Minecraft instance;
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    private Connection connection;

    public Minecraft() {
        super("Render thread");
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Connection getConnection() { return connection; }

    public void join(LocalPlayer player, Connection connection) {
        this.player = player;
        this.connection = connection;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Screens open at a fixed 427 by 240, where Minecraft passes the scaled window size.
        if (screen != null) screen.init(this, 427, 240);
        else if (player != null) player.containerMenu = player.inventoryMenu;
    }

    protected void tick() { NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
}
