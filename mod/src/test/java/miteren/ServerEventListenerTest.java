package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent$PlayerLoggedInEvent;
import org.junit.jupiter.api.Test;

class ServerEventListenerTest {

    @Test
    void operatorLoggingInIsToldOfTheUpdateAndTheServersMessage() throws Exception {
        // Behind the signature check: the component it stores for a signed message line.
        ITextComponent line = bbcode("[b][url=forum.example]Miteren 2.0.164[/url][/b]");
        VersionCheckState state = MiterenModContainer.versionCheck = new VersionCheckState();
        state.status = CheckStatus.OUTDATED;
        state.messages = List.of(line);
        state.done = true;

        List<ITextComponent> chat = new ArrayList<>();
        EntityPlayerMP player = new EntityPlayerMP() {
            @Override
            public void func_145747_a(ITextComponent message) { chat.add(message); }
        };
        player.profile = new GameProfile();
        player.server = new MinecraftServer();
        player.server.dedicated = true;
        player.server.func_184103_al().operators.add(player.profile);
        ServerEventListener listener = new ServerEventListener();
        assertTrue(MinecraftForge.EVENT_BUS.listeners.contains(listener));
        listener.onPlayerLogin(new PlayerEvent$PlayerLoggedInEvent(player));

        assertEquals(List.of("Your server is using a Miteren test build.", "Your server's Miteren version needs updating.",
                "[Click here for the latest download].", "Miteren 2.0.164"), chat.stream().map(ITextComponent::func_150260_c).toList());
        assertEquals("http://forum.example", line.func_150256_b().clickEvent.value);
        assertEquals(Boolean.TRUE, line.func_150256_b().bold);
    }

    @Test
    void unfinishedTagsStayTextAndReadOnce() throws Exception {
        assertEquals("a [x] b [c", bbcode("a [x] b [c").func_150260_c());
    }

    /** BbcodeNode's parser and component builder, as the signed message lines go through them. */
    private static ITextComponent bbcode(String text) throws Exception {
        Method parse = BbcodeNode.class.getDeclaredMethod("parseBbcode", BbcodeNode.class, String.class);
        Method build = BbcodeNode.class.getDeclaredMethod("buildTextComponent", BbcodeNode.class, ITextComponent.class);
        parse.setAccessible(true);
        build.setAccessible(true);
        BbcodeNode root = new BbcodeNode();
        parse.invoke(null, root, text);
        return (ITextComponent) build.invoke(null, root, null);
    }
}
