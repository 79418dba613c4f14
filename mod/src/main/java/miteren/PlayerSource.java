/*
 * Supplies an EntityPlayer and reports two status flags, active and ready.
 */
package miteren;

import net.minecraft.entity.player.EntityPlayer;

public interface PlayerSource {

    public abstract EntityPlayer getPlayer();

    public abstract boolean isActive();

    public abstract boolean isReady();

}
