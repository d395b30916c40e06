// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    String getString();
    static MutableComponent literal(String text) { return new MutableComponent(null, text); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }
    static MutableComponent translatableWithFallback(String key, String fallback) { return new MutableComponent(key, fallback); }
}
