// Stand-in for NeoForge's ModConfigSpec.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.*;

import java.util.*;
import java.util.function.*;
import java.util.stream.Stream;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private ILoadedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public boolean isEmpty() { return values.isEmpty(); }
    public void acceptConfig(ILoadedConfig c) { loaded = c; }
    public boolean isCorrect(UnmodifiableCommentedConfig c) { return fix(c, null); }
    /**
     * Checks only the values this spec defines, while NeoForge's correct also removes keys the
     * spec does not define.
     */
    public void correct(CommentedConfig c) { fix(c, c); }

    // Whether all values are valid; a target gets the wrong ones put back to their defaults.
    private boolean fix(UnmodifiableCommentedConfig c, CommentedConfig target) {
        boolean ok = true;
        for (ConfigValue<?> v : values) {
            boolean bad = v.convert.apply(c.get(v.path)) == null;
            if (bad && target != null) target.set(v.path, raw(v.def));
            ok &= !bad;
        }
        return ok;
    }

    private static Object raw(Object v) { return v instanceof Enum<?> e ? e.name() : v; }
    private static Object normalize(Object v) { return v instanceof Long l && l == l.intValue() ? (Object) l.intValue() : v; }
    private static boolean in(Number n, double min, double max) { return n.doubleValue() >= min && n.doubleValue() <= max; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();

        /**
         * Ignores the key and returns the builder unchanged, unlike NeoForge, which attaches the
         * translation key to the next defined value.
         */
        public Builder translation(String key) { return this; }
        /**
         * Drops the comment lines, while NeoForge's builder keeps them and writes them above the
         * next value in the config file.
         */
        public Builder comment(String... lines) { return this; }
        public Builder push(String p) { Collections.addAll(path, p.split("\\.")); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public BooleanValue define(String p, boolean def) { return add(new BooleanValue(path(p), def)); }
        public IntValue defineInRange(String p, int def, int min, int max) { return add(new IntValue(path(p), def, min, max)); }
        public DoubleValue defineInRange(String p, double def, double min, double max) { return add(new DoubleValue(path(p), def, min, max)); }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String p, List<? extends T> def, Predicate<Object> valid) {
            return add(new ConfigValue<>(path(p), def, o -> o instanceof List<?> l && l.stream().map(ModConfigSpec::normalize).allMatch(valid)
                    ? (List<? extends T>) l.stream().map(ModConfigSpec::normalize).toList() : null));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String p, V def) { return add(new EnumValue<>(path(p), def)); }
        public ModConfigSpec build() { return new ModConfigSpec(values); }
        private List<String> path(String name) { return Stream.concat(path.stream(), Stream.of(name.split("\\."))).toList(); }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            return v;
        }
    }

    // convert gives null for a raw value that is missing or invalid.
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private final Function<Object, T> convert;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T def, Function<Object, T> convert) { this.path = path; this.def = def; this.convert = convert; }

        public T get() { return Optional.ofNullable(convert.apply(loaded().config().get(path))).orElse(def); }
        public void set(T v) { loaded().config().set(path, raw(v)); }
        public void save() { loaded().save(); }

        private ILoadedConfig loaded() {
            if (spec == null || spec.loaded == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.loaded;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> p, boolean def) { super(p, def, o -> o instanceof Boolean b ? b : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> p, int def, int min, int max) {
            super(p, def, o -> (o instanceof Integer || o instanceof Long) && in((Number) o, min, max) ? ((Number) o).intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> p, double d, double min, double max) {
            super(p, d, o -> o instanceof Number n && in(n, min, max) ? n.doubleValue() : null);
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(List<String> p, V def) {
            super(p, def, o -> Arrays.stream(def.getDeclaringClass().getEnumConstants())
                    .filter(v -> v == o || v.name().equalsIgnoreCase(String.valueOf(o))).findFirst().orElse(null));
        }
    }
}
