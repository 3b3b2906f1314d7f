// Stand-in for Forge's EntityRenderersEvent: on a client, mods register their model layer definitions.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> supplier) {
            // The supplier runs at once here; Forge keeps it and builds the definition later.
            layers.put(location, supplier.get());
        }

        public Map<ModelLayerLocation, LayerDefinition> getLayers() {
            return layers;
        }
    }
}
