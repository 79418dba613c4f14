// Stand-in for Minecraft's Items (the host is not rebuilt): an object-holder class of static final fields.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraftforge.fml.common.registry.GameRegistry;

@GameRegistry.ObjectHolder("minecraft")
public class Items {
    public static final Item AIR = new Item();
}
