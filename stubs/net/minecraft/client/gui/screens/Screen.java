// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static boolean shiftDown;
    private final List<AbstractWidget> children = new ArrayList<>();
    protected Font font;
    public int width, height;

    /**
     * The title is dropped; Minecraft's Screen keeps it.
     */
    protected Screen(Component title) {}

    public final void init(Minecraft mc, int w, int h) {
        font = mc.font;
        width = w;
        height = h;
        children.clear();
        init();
    }

    protected void init() {}
    protected <T extends AbstractWidget> T addRenderableWidget(T w) { children.add(w); return w; }

    public boolean mouseClicked(double mx, double my, int b) {
        for (AbstractWidget w : children) if (w.mouseClicked(mx, my, b)) return true;
        return false;
    }

    public boolean mouseReleased(double mx, double my, int b) { return false; }
    public boolean mouseDragged(double mx, double my, int b, double dx, double dy) { return false; }
    public boolean mouseScrolled(double mx, double my, double sx, double sy) { return false; }
    public void render(GuiGraphics g, int mx, int my, float pt) {}
    /**
     * Reads a static flag that callers set; Minecraft's Screen asks the window whether a shift key
     * is held.
     */
    public static boolean hasShiftDown() { return shiftDown; }
}
