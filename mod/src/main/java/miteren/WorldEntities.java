package miteren;

import java.util.List;

import net.minecraft.world.World;

public final class WorldEntities {

	@SuppressWarnings("unchecked")
	public static List getTickingTileEntities(World world) {
		// The world flag picks which of the two entity lists is returned; both come back as raw
		// lists.
		if(world.field_147481_N)
			return world.field_147484_a;
		else
			return world.field_175730_i;
	}

}
