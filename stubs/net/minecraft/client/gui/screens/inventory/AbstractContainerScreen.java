// Stand-in for Minecraft's AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176, imageHeight = 166, inventoryLabelY = imageHeight - 94, leftPos, topPos;
    protected final T menu;

    public AbstractContainerScreen(T menu, Inventory inv, Component title) { super(title); this.menu = menu; }

    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public void render(GuiGraphics g, int mx, int my, float pt) {
        renderBg(g, pt, mx, my);
        super.render(g, mx, my, pt);
    }

    protected abstract void renderBg(GuiGraphics g, float pt, int mx, int my);
    /**
     * Empty here; Minecraft's screen draws the tooltip of the hovered slot's item.
     */
    protected void renderTooltip(GuiGraphics g, int x, int y) {}
}
