package miteren;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Registers itself on the Forge event bus when constructed.
 */
public class ClientEventListener
{
    public ClientEventListener()
    {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event)
    {
        // The warning goes only to the client's own player.
        if (event.getEntity() instanceof EntityPlayerSP)
        {
            BbcodeNode.sendTestBuildWarning((EntityPlayerSP) event.getEntity(), false);
        }
    }
}
