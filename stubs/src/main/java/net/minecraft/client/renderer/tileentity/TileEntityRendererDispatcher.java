// Stand-in for Minecraft's TileEntityRendererDispatcher (the host is not rebuilt).
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    public static double field_147554_b, field_147555_c, field_147552_d;

    public void func_190056_a(World world, TextureManager textures, FontRenderer font, Entity viewer, Object target, float partialTicks) {}

    public void func_180546_a(net.minecraft.tileentity.TileEntity tileEntity, float partialTicks, int destroyStage) {}
}
