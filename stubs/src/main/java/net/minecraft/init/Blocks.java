// Stand-in for Minecraft's Blocks (the host is not rebuilt): an object-holder class of static final fields.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraftforge.fml.common.registry.GameRegistry;

@GameRegistry.ObjectHolder("minecraft")
public class Blocks {
    public static final Block field_150350_a = new Block();
}
