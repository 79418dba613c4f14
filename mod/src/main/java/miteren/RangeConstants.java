/*
 * Holds two sets of float and double bounds read once from ChunkAccessHelper.getRange, plus a
 * float buffer made by ChunkAccessHelper.
 */
package miteren;

import java.nio.FloatBuffer;

final class RangeConstants
{
	public static final FloatBuffer rangeBuffer = ChunkAccessHelper.createFloatBuffer();

	public static final float minFloat;
	public static final float maxFloat;
	public static final double minDouble;
	public static final double maxDouble;

	public static final float altMinFloat;
	public static final float altMaxFloat;
	public static final double altMinDouble;
	public static final double altMaxDouble;
	
	static
	{
		double[] r;
		
		// Each returned array gives float min, float max, double min and double max at indices 0
		// to 3; false fills the plain set and true the alt set.
		r = ChunkAccessHelper.getRange(false);
		
		minFloat = (float)r[0];
		maxFloat = (float)r[1];
		minDouble = r[2];
		maxDouble = r[3];
		
		r = ChunkAccessHelper.getRange(true);
		
		altMinFloat = (float)r[0];
		altMaxFloat = (float)r[1];
		altMinDouble = r[2];
		altMaxDouble = r[3];
	}
}
