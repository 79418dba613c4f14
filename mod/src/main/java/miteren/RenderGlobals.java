package miteren;

import miteren.bootstrap.FcBootstrap;

import java.util.Arrays;
import java.util.concurrent.Future;

import net.minecraft.client.renderer.RenderGlobal;

public final class RenderGlobals {

	public static Future pendingFuture;

	public final static long seedB = ChunkAccessHelper.bitMask(55);

	public final static long seedA = ChunkAccessHelper.bitMask(59);

	public final static LongBitSet sharedBits = ChunkAccessHelper
			.newBitSet();

	/**
	 * True only when AssertionConfig reports assertions on and asyncCulling is enabled in the config.
	 */
	final static boolean asyncCulling = !AssertionConfig.$assertionsOff
			&& FcBootstrap.getConfig().extraTweaks.asyncCulling;

	static {
		// Both results are discarded; these calls run only for their effects during class
		// initialisation.
		FcBootstrap.getConfig();
		Arrays.asList(new RenderGlobal[0]);
	}

}
