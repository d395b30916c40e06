// Stand-in for Brigadier's IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;

    private IntegerArgumentType(int min) { this.min = min; }
    /**
     * Only a lower bound here; Brigadier also offers no bound and an upper bound.
     */
    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min); }
    public static int getInteger(CommandContext<?> c, String name) { return c.getArgument(name, Integer.class); }

    public Integer parse(String w) throws CommandSyntaxException {
        try {
            int r = Integer.parseInt(w);
            if (r < min) throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + r);
            return r;
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(w.isEmpty() ? "Expected integer" : "Invalid integer '" + w + "'");
        }
    }
}
