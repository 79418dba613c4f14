// Stand-in for Minecraft's RenderManager (the host is not rebuilt).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class RenderManager {
    public void func_180597_a(World world, FontRenderer font, Entity viewer, Object target, GameSettings settings, float partialTicks) {}

    public void func_178628_a(double x, double y, double z) {}

    public boolean func_178635_a(Entity entity, ICamera camera, double x, double y, double z) { return false; }

    public void func_188388_a(Entity entity, float partialTicks, boolean debug) {}

    public boolean func_188390_b(Entity entity) { return false; }

    public void func_188389_a(Entity entity, float partialTicks) {}
}
