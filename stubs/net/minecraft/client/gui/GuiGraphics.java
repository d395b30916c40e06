// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// No renderer: the items drawn are listed as text.
public class GuiGraphics {
    public final List<String> items = new ArrayList<>();

    public void blit(ResourceLocation t, int x, int y, int u, int v, int w, int h) {}
    public void fill(int x1, int y1, int x2, int y2, int c) {}
    public void fillGradient(int x1, int y1, int x2, int y2, int c1, int c2) {}
    public void renderItem(ItemStack s, int x, int y) { items.add(s.toString()); }
    public void renderItemDecorations(Font f, ItemStack s, int x, int y) {}
    public void renderTooltip(Font f, ItemStack s, int x, int y) {}
}
