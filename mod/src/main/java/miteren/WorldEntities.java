package miteren;

import java.util.List;

import net.minecraft.world.World;

public final class WorldEntities {

	@SuppressWarnings("unchecked")
	public static List getLoadedEntities(World w) {
		// The world flag picks which of the two entity lists is returned; both come back as raw
		// lists.
		if(w.field_147481_N)
			return w.field_147484_a;
		else
			return (List)(List)w.field_175730_i;
	}

}
