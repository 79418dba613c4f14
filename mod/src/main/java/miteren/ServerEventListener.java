/*
 * Subscribes itself to the Forge event bus when constructed, then hands each loaded chunk's data
 * to BbcodeNode.fixHeightMap and, on player login, may send a test build warning.
 */
package miteren;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkDataEvent$Load;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent$PlayerLoggedInEvent;

public class ServerEventListener
{
    public ServerEventListener()
    {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkDataEvent$Load event)
    {
        // The height map is fixed only while AssertHelper.assertionsDisabled holds.
        if (AssertHelper.assertionsDisabled)
        {
            BbcodeNode.fixHeightMap(event.getChunk());
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent$PlayerLoggedInEvent event)
    {
        MinecraftServer server = event.player.func_184102_h();

        // The warning goes out only when server.func_71262_S, the EntityPlayerMP check and the
        // player list's func_152596_g on the player's func_146103_bH all hold.
        if (server.func_71262_S() && event.player instanceof EntityPlayerMP && server.func_184103_al().func_152596_g(event.player.func_146103_bH()))
        {
            BbcodeNode.sendTestBuildWarning(event.player, true);
        }
    }
}
