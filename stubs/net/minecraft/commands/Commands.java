// Stand-in for Minecraft's Commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String n, ArgumentType<T> t) {
        return RequiredArgumentBuilder.argument(n, t);
    }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /**
     * Only syntax errors are reported here; any other exception propagates, whereas Minecraft
     * reports it as a failed command.
     */
    public void performPrefixedCommand(CommandSourceStack s, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, s);
        } catch (CommandSyntaxException e) {
            s.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
