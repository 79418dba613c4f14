// Stand-in for Minecraft's RenderGlobal (the host is not rebuilt).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class RenderGlobal {
    public World field_72769_h;

    public boolean func_184383_a(Entity entity, Entity viewer, ICamera camera) { return false; }
}
