// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a typed line and runs its command.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Brigadier's execute does not strip a leading slash; this one does.
        String line = input.startsWith("/") ? input.substring(1) : input;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Gives each argument one space-separated word and tries children in insertion order.
        // Brigadier parses with a StringReader, so its arguments can span spaces, and a matching
        // literal wins over arguments.
        for (String word : line.trim().split("\\s+")) {
            CommandNode<S> next = null;
            CommandSyntaxException parseError = null;
            for (CommandNode<S> child : node.getChildren().values()) {
                if (!child.canUse(source)) continue;
                if (child.getType() == null) {
                    if (child.getName().equals(word)) next = child;
                } else {
                    try {
                        arguments.put(child.getName(), child.getType().parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        parseError = e;
                    }
                }
                if (next != null) break;
            }
            if (next == null) {
                if (parseError != null) throw parseError;
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + line);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + line);
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
