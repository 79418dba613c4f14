package miteren;

import java.util.Iterator;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;

/**
 * Names are fixed at construction. Each next() builds a fresh ModelResourceLocation, and remove()
 * throws through the Iterator default.
 */
public final class ModelResourceIterator implements Iterator
{
	private Iterator names;
	private MapKeySet source;
	
	public final Object next()
	{
	    return new ModelResourceLocation((String)names.next());
	}
	
	
	public ModelResourceIterator(MapKeySet keys)
	{
		
	      source = keys;
	      names = ChunkAccessHelper.copyKeys(source.map).iterator();
	}
	
	public final boolean hasNext()
	{
	    return names.hasNext();
	}
}
