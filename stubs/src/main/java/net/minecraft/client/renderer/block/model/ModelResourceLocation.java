// Stand-in for Minecraft's ModelResourceLocation (the host is not rebuilt).
package net.minecraft.client.renderer.block.model;

import net.minecraft.util.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    public ModelResourceLocation(String name) { super(name); }
}
