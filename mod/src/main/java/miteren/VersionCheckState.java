package miteren;

import java.util.List;

import net.minecraft.util.text.ITextComponent;

/**
 * The state of the version check, shared by the mod container, VersionCheckTask and the chat
 * messages: done once a check has finished, its CheckStatus, and the text components of the
 * server's signed message lines (null until a signed message arrived).
 */
public final class VersionCheckState
{
	static final Category logger = new NamedCategory("VersionCheck");
	
	/** Three more strings the request carries; a null one is sent as "null". */
	static final String[] reportValues = new String[3];
	
	/** Placeholder for the key that signs the update server's messages. */
	static byte[] signingKey = new byte[32];
	
	volatile boolean done;
	volatile int status;
	volatile List<ITextComponent> messages;
}
