// Stand-in for Lost Cities' CommandResumeEdit: resumes the edit session of the last part created.
package mcjty.lostcities.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.lostcities.LostCities;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public class CommandResumeEdit implements Command<CommandSourceStack> {
    static volatile BlockPos lastEdit;

    @Override
    public int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        context.getSource().m_81375_();
        if (lastEdit == null) return LostCities.reply(context, "No edit session to resume");
        return LostCities.reply(context, "Resumed editing part at " + lastEdit);
    }
}
