package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import org.junit.jupiter.api.Test;

class ClientEventListenerTest {

    @Test
    void clientsOwnPlayerJoiningAWorldIsToldOfTheUpdate() {
        VersionCheckState state = MiterenModContainer.versionCheck = new VersionCheckState();
        state.status = CheckStatus.OUTDATED;
        state.done = true;

        List<ITextComponent> chat = new ArrayList<>();
        EntityPlayerSP player = new EntityPlayerSP() {
            @Override
            public void func_145747_a(ITextComponent message) { chat.add(message); }
        };
        ClientEventListener listener = new ClientEventListener();
        assertTrue(MinecraftForge.EVENT_BUS.listeners.contains(listener));
        listener.onEntityJoinWorld(new EntityJoinWorldEvent(new EntityPlayerMP() {
            @Override
            public void func_145747_a(ITextComponent message) { chat.add(message); }
        }));
        listener.onEntityJoinWorld(new EntityJoinWorldEvent(player));

        assertEquals(List.of("Your client is using a Miteren test build.", "Your client's Miteren version needs updating.",
                "[Click here for the latest download]."), chat.stream().map(ITextComponent::func_150260_c).toList());
        assertEquals("http://forum.example/index.php?page=Thread&threadID=10820", chat.get(2).func_150256_b().clickEvent.value);
    }
}
