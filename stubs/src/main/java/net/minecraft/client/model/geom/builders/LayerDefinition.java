// Stand-in for Minecraft's LayerDefinition: a model mesh with its texture size.
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
    private final int textureWidth;
    private final int textureHeight;

    /**
     * Discards the mesh, which Minecraft's LayerDefinition keeps.
     */
    private LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public static LayerDefinition m_171565_(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    @Override
    public String toString() {
        return "layer " + textureWidth + "x" + textureHeight;
    }
}
