// Stand-in for Minecraft's MeshDefinition: the parts of a model (none in a blank layer).
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
