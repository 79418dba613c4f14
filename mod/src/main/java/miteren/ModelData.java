package miteren;

import java.util.Arrays;

final class ModelData {

	static final boolean $assertionsOff = !ModelData.class.desiredAssertionStatus();
	
	public int version;
	
	public String name;
	
	public String[] textureNames;

	public String[] textureDefs;

	public int[] ints;

	public float[] floats;

	public long[] longs;

	public byte[] bytes;
	
	public byte format;
	
	/**
	 * Flags start at 0 unless a copy sets them.
	 */
	public byte flags = 0;

	public ModelData()
	{
		
	}
	
	static {
		// The instance is discarded; it is built once during class initialisation.
		new ModelData();
	}
	
	/**
	 * Each non-null array is copied, so changing the copy's arrays leaves copyme untouched. Null
	 * arrays stay null, and the array elements themselves are shared.
	 */
	public ModelData(ModelData copyme) {
		this.name = copyme.name;
		flags = copyme.flags;
		this.format = copyme.format;
		if(copyme.ints != null)
			this.ints = Arrays.copyOf(copyme.ints, copyme.ints.length);
		if(copyme.textureNames != null)
			this.textureNames = Arrays.copyOf(copyme.textureNames, copyme.textureNames.length);
		if(copyme.textureDefs != null)
			this.textureDefs = Arrays.copyOf(copyme.textureDefs, copyme.textureDefs.length);
		if(copyme.floats != null)
			this.floats = Arrays.copyOf(copyme.floats, copyme.floats.length);
		if(copyme.longs != null)
			this.longs = Arrays.copyOf(copyme.longs, copyme.longs.length);
		this.version = copyme.version;
		if(copyme.bytes != null)
			this.bytes = Arrays.copyOf(copyme.bytes, copyme.bytes.length);
	}

}
