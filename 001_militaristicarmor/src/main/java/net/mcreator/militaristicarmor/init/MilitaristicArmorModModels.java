/*
 * Registers the layer definitions of six armor and gear models with the client renderer, pairing
 * each model's layer location with the factory that builds its geometry. Forge finds the static
 * handler through the class annotation and calls it once while the model event bus fires the
 * registration event.
 */
package net.mcreator.militaristicarmor.init;

import net.mcreator.militaristicarmor.client.model.Modelboots;
import net.mcreator.militaristicarmor.client.model.Modelflippers;
import net.mcreator.militaristicarmor.client.model.Modelhelmet;
import net.mcreator.militaristicarmor.client.model.Modelscubamask;
import net.mcreator.militaristicarmor.client.model.Modelspecopslegs;
import net.mcreator.militaristicarmor.client.model.Modelspecopsvest;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod bus and client dist restrict this handler to the physical client, where entity rendering
 * exists.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class MilitaristicArmorModModels {
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each factory is passed as a method reference, so its body layer is built later by the
        // event, not here.
        event.registerLayerDefinition(Modelflippers.LAYER_LOCATION, Modelflippers::createBodyLayer);
        event.registerLayerDefinition(Modelspecopsvest.LAYER_LOCATION, Modelspecopsvest::createBodyLayer);
        event.registerLayerDefinition(Modelboots.LAYER_LOCATION, Modelboots::createBodyLayer);
        event.registerLayerDefinition(Modelspecopslegs.LAYER_LOCATION, Modelspecopslegs::createBodyLayer);
        event.registerLayerDefinition(Modelhelmet.LAYER_LOCATION, Modelhelmet::createBodyLayer);
        event.registerLayerDefinition(Modelscubamask.LAYER_LOCATION, Modelscubamask::createBodyLayer);
    }
}
