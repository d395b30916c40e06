// Stand-in for Minecraft's FormattedText: text with styles (nothing renders it here).
package net.minecraft.network.chat;

public interface FormattedText {
}
