// Stand-in for Minecraft's ChatFormatting: the chat colours the mods use.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA, DARK_GREEN, DARK_GRAY, GOLD, GRAY, AQUA, GREEN, RED, YELLOW, WHITE
}
