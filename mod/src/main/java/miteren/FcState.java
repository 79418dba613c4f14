package miteren;

import miteren.bootstrap.FcBootstrap;

import java.nio.IntBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureUtil;

public class FcState {
	public static final boolean assertionsDisabled = !FcState.class.desiredAssertionStatus();

	public static Map cache = new HashMap();
	public static Map pendingMap = new HashMap();
	public static boolean enabled = false;
	public static int depth = 0;
	public static long counter;
	/**
	 * Read reflectively from TextureUtil while this class initialises, so it follows that class's
	 * static buffer.
	 */
	public static final IntBuffer dataBuffer = (IntBuffer) AsmUtil.getStaticField(TextureUtil.class, "field_111000_c");
	public static final List emptyList = Collections.emptyList();
	public static FcStatus state;

	public static boolean ready;

	/**
	 * Fixed when this class initialises, so later config changes do not reach it.
	 */
	static final boolean debugOff = FcBootstrap.getConfig().debug.disabled;

	public static final ConfigRegistryEntry config = ChunkAccessHelper.createEntry();

	/**
	 * Any value of the property, even empty, turns adt off.
	 */
	public static final boolean adtEnabled = System.getProperty("miteren.disable.adt") == null;
}
