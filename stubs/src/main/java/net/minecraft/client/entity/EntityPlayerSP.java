// Stand-in for Minecraft's EntityPlayerSP (the host is not rebuilt).
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

public class EntityPlayerSP extends EntityPlayer {
}
