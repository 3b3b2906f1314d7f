// Stand-in for Lost Cities' CommandListParts: lists the parts this stand-in builds with.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import net.minecraft.commands.CommandSourceStack;

public class CommandListParts implements Command<CommandSourceStack> {
    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        context.getSource().m_81375_();
        return LostCities.reply(context, "Parts: floor, wall, stairs, vines");
    }
}
