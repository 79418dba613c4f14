package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Gives each thread its own MutableBlockPos, so it can be reused without sharing between threads.
 */
final class MutablePosThreadLocal extends ThreadLocal {

	public MutablePosThreadLocal() {
	}

	@Override
	public final Object initialValue() {
		return new BlockPos.MutableBlockPos();
	}

}
