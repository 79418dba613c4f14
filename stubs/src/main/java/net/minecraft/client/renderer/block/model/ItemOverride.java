// Stand-in for Minecraft's ItemOverride (the host is not rebuilt).
package net.minecraft.client.renderer.block.model;

import java.util.Map;
import net.minecraft.util.ResourceLocation;

public class ItemOverride {
    public ItemOverride(ResourceLocation model, Map predicates) {}
}
