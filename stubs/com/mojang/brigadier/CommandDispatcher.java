// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> c) { roots.add(c); }

    /**
     * Brigadier parses with a StringReader into built command nodes; this stub splits on single
     * spaces and matches builders, so a double space makes an empty word.
     */
    public int execute(String input, S s) throws CommandSyntaxException {
        var args = new HashMap<String, Object>();
        Collection<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String w : input.split(" ", -1)) nodes = (node = match(nodes, w, s, args)).getArguments();
        if (node.getCommand() == null) throw unknown();
        return node.getCommand().run(new CommandContext<>(s, args));
    }

    private ArgumentBuilder<S, ?> match(Collection<ArgumentBuilder<S, ?>> nodes, String w, S s, Map<String, Object> args)
            throws CommandSyntaxException {
        for (var n : nodes) if (n instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(w) && n.getRequirement().test(s)) return n;
        var fails = new ArrayList<CommandSyntaxException>();
        for (var n : nodes) {
            if (n instanceof RequiredArgumentBuilder<?, ?> a && n.getRequirement().test(s)) {
                try {
                    args.put(a.getName(), a.getType().parse(w));
                    return n;
                } catch (CommandSyntaxException e) { fails.add(e); }
            }
        }
        throw fails.size() == 1 ? fails.get(0) : unknown();
    }

    private static CommandSyntaxException unknown() { return new CommandSyntaxException("Unknown or incomplete command"); }
}
