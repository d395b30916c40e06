// Stand-in for NeoForge's ModConfigSpec: typed, ranged values kept in a night-config config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private ILoadedConfig loadedConfig;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    @Override public boolean isEmpty() { return values.isEmpty(); }

    public boolean isLoaded() { return loadedConfig != null; }

    @Override public void acceptConfig(ILoadedConfig config) { loadedConfig = config; }

    @Override public boolean isCorrect(UnmodifiableCommentedConfig config) { return fix(config, null) == 0; }

    @Override public void correct(CommentedConfig config) { fix(config, config); }

    private int fix(UnmodifiableCommentedConfig config, CommentedConfig target) {
        int fixes = 0;
        for (ConfigValue<?> v : values) {
            if (!v.valid.test(config.get(v.path))) {
                fixes++;
                if (target != null) target.set(v.path, raw(v.defaultValue));
            }
            if (v.comment != null && !v.comment.equals(config.getComment(v.path))) {
                fixes++;
                if (target != null) target.setComment(v.path, v.comment);
            }
        }
        return fixes;
    }

    private static Object raw(Object value) { return value instanceof Enum<?> e ? e.name() : value; }

    private static Object normalize(Object value) { return value instanceof Long l && l == l.intValue() ? (Object) l.intValue() : value; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder translation(String translationKey) { return this; }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path(path), defaultValue)); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(new IntValue(path(path), defaultValue, min, max)); }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), defaultValue,
                    o -> o instanceof List<?> l && l.stream().map(ModConfigSpec::normalize).allMatch(elementValidator),
                    o -> (List<? extends T>) ((List<?>) o).stream().map(ModConfigSpec::normalize).toList()));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) { return add(new EnumValue<>(path(path), defaultValue)); }

        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(List.of(name.split("\\.")));
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ((ConfigValue<?>) value).comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private ModConfigSpec spec;
        private String comment;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.convert = convert;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        @Override public T get() {
            Object raw = loaded().config().get(path);
            return valid.test(raw) ? convert.apply(raw) : defaultValue;
        }

        public void set(T value) { loaded().config().set(path, raw(value)); }

        public void save() { loaded().save(); }

        private ILoadedConfig loaded() {
            if (spec == null || spec.loadedConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.loadedConfig;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, o -> o instanceof Boolean, o -> (Boolean) o); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max,
                    o -> ((Number) o).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max, o -> ((Number) o).doubleValue());
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(List<String> path, V defaultValue) { super(path, defaultValue, o -> find(defaultValue, o) != null, o -> find(defaultValue, o)); }

        private static <V extends Enum<V>> V find(V any, Object o) {
            for (V v : any.getDeclaringClass().getEnumConstants()) if (v == o || v.name().equalsIgnoreCase(String.valueOf(o))) return v;
            return null;
        }
    }
}
