package miteren;

import miteren.bootstrap.FcBootstrap;

import java.util.Arrays;
import java.util.concurrent.Future;

import net.minecraft.client.renderer.RenderGlobal;

public final class Globals2 {

	public static Future pendingFuture;

	public final static long seedB = ChunkAccessHelper.bitMask(55);

	public final static long seedA = ChunkAccessHelper.bitMask(59);

	public final static LongBitSet sharedLogger = ChunkAccessHelper
			.newBitSet();

	/**
	 * True only when CoreFlags reports assertions on and asyncCulling is enabled in the config.
	 */
	final static boolean $assertionsOff = !CoreFlags.$assertionsOff
			&& FcBootstrap.getConfig().renderOptions.asyncCulling;

	static {
		// Both results are discarded; these calls run only for their effects during class
		// initialisation.
		FcBootstrap.getConfig();
		Arrays.asList(new RenderGlobal[0]);
	}

}
