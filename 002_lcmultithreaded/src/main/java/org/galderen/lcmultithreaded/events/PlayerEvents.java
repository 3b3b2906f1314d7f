/*
 * On each player logout, takes the UUID returned by the entity's m_20148_ and passes it to
 * LCMCommand.removeLiveStatsPlayer.
 */
package org.galderen.lcmultithreaded.events;

import java.util.UUID;

import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.galderen.lcmultithreaded.commands.LCMCommand;

public class PlayerEvents {

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        LCMCommand.removeLiveStatsPlayer(uuid);
    }
}
