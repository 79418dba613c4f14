// Stand-in for Minecraft's ItemTransformVec3f (the host is not rebuilt).
package net.minecraft.client.renderer.block.model;

import org.lwjgl.util.vector.Vector3f;

public class ItemTransformVec3f {
    public static final ItemTransformVec3f field_178366_a = new ItemTransformVec3f(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
    public final Vector3f field_178364_b, field_178365_c, field_178363_d;

    public ItemTransformVec3f(Vector3f rotation, Vector3f translation, Vector3f scale) {
        field_178364_b = rotation;
        field_178365_c = translation;
        field_178363_d = scale;
    }
}
