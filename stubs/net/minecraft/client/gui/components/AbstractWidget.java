// Stand-in for Minecraft's AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y;
    protected int width, height;

    public AbstractWidget(int x, int y, int w, int h, Component message) { this.x = x; this.y = y; width = w; height = h; }

    public boolean mouseClicked(double mx, double my, int b) {
        // Skips Minecraft's active and visible checks.
        if (b != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}
}
