package miteren;

import java.util.concurrent.ConcurrentMap;

import net.minecraftforge.common.DimensionManager;

public final class WeakWorldCache 
{

	 /**
	  * The reference is read once at class load. A later reassignment of the field in
	  * DimensionManager is not seen.
	  */
	 public static final ConcurrentMap worldMap = (ConcurrentMap)AsmUtil.getStaticField(DimensionManager.class, "weakWorldMap");

}
