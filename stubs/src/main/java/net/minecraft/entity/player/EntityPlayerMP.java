// Stand-in for Minecraft's EntityPlayerMP (the host is not rebuilt).
package net.minecraft.entity.player;

public class EntityPlayerMP extends EntityPlayer {
}
