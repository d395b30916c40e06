// Stand-in for Brigadier's CommandContext.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> args;

    public CommandContext(S source, Map<String, Object> args) { this.source = source; this.args = args; }
    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> c) {
        Object v = args.get(name);
        // Missing or mistyped: one message here, two in Brigadier.
        if (!c.isInstance(v)) throw new IllegalArgumentException("No argument '" + name + "' of type " + c.getSimpleName());
        return c.cast(v);
    }
}
