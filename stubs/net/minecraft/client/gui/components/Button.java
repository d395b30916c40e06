// Stand-in for Minecraft's Button.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final OnPress onPress;

    protected Button(Builder b) { super(b.x, b.y, b.w, b.h, b.message); onPress = b.onPress; }
    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public void onClick(double mx, double my) { onPress.onPress(this); }
    public interface OnPress { void onPress(Button b); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder bounds(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; }
        /**
         * Ignores the tooltip, which Minecraft's builder sets on the button.
         */
        public Builder tooltip(Tooltip t) { return this; }
        public Button build() { return new Button(this); }
    }
}
