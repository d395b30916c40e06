// Stand-in for Minecraft's FormattedCharSequence: text in display order (nothing renders it here).
package net.minecraft.util;

public interface FormattedCharSequence {
}
