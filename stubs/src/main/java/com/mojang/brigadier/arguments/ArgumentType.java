// Stand-in for Brigadier's ArgumentType: turns one typed word into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Takes one whole word here, while Brigadier's parse reads from a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
