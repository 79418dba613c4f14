// Stand-in for Minecraft's ItemOverrideList (the host is not rebuilt).
package net.minecraft.client.renderer.block.model;

import java.util.Collections;
import java.util.List;

public class ItemOverrideList {
    public static final ItemOverrideList field_188022_a = new ItemOverrideList(Collections.emptyList());

    public ItemOverrideList(List overrides) {}
}
