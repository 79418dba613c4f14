// Stand-in for Minecraft's EntityLivingBase (the host is not rebuilt).
package net.minecraft.entity;

public class EntityLivingBase extends Entity {
    public boolean func_70608_bn() { return false; }
}
