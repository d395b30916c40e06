// Stand-in for Minecraft's GameRules.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>(() -> new BooleanValue(false));
    public static final Key<IntegerValue> RULE_SPAWN_CHUNK_RADIUS = new Key<>(() -> new IntegerValue(2));
    private final Map<Key<?>, Object> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> k.factory.get()); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).value; }

    public int getInt(Key<IntegerValue> key) { return getRule(key).value; }

    public record Key<T>(Supplier<T> factory) {
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        /**
         * The server argument is ignored in this stub, while Minecraft also runs the rule's change
         * callback with it.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }

    public static class IntegerValue {
        private int value;

        IntegerValue(int value) { this.value = value; }

        public void set(int value, MinecraftServer server) { this.value = value; }
    }
}
