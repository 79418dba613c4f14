// Stand-in for Minecraft's ItemCameraTransforms (the host is not rebuilt).
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public static final ItemCameraTransforms field_178357_a = new ItemCameraTransforms();
    public final ItemTransformVec3f[] transforms;

    public ItemCameraTransforms(ItemTransformVec3f... transforms) { this.transforms = transforms; }

    public enum TransformType { NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED }
}
