// Stand-in for Forge's PlayerEvent.PlayerLoggedInEvent (the host is not rebuilt); the project names it with '$'.
package net.minecraftforge.fml.common.gameevent;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerEvent$PlayerLoggedInEvent {
    public final EntityPlayer player;

    public PlayerEvent$PlayerLoggedInEvent(EntityPlayer player) { this.player = player; }
}
