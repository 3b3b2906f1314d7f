// Stand-in for Brigadier's CommandNode: one literal or argument of the command tree.
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
    final String name;
    final ArgumentType<?> type;
    final Command<S> command;
    final Predicate<S> requirement;
    final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Map<String, CommandNode<S>> getChildren() {
        return children;
    }

    /**
     * Replaces a same-named child; Brigadier's addChild merges the new node's command and children
     * into the existing node.
     */
    public void addChild(CommandNode<S> node) {
        children.put(node.name, node);
    }
}
