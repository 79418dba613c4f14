package miteren;

import net.minecraft.init.Biomes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.eventhandler.ListenerList;

public final class BiomeColorEvents {

	/**
	 * Reads the private busID of the main Forge event bus; ListenerList lookups take a bus id.
	 */
	public final static int busId = AsmUtil.getIntField(EventBus.class,"busID",MinecraftForge.EVENT_BUS);

	public final static ListenerList waterColorListeners;
	
	public final static ListenerList grassColorListeners;
	
	public final static ListenerList foliageColorListeners;
	
	static {

		// Each event type is constructed once before its LISTENER_LIST field is read below. Keep
		// these constructions ahead of the reads.
		new BiomeEvent.GetWaterColor(Biomes.field_76787_r,0);
		new BiomeEvent.GetGrassColor(Biomes.field_76787_r,0);
		new BiomeEvent.GetFoliageColor(Biomes.field_76787_r,0);
		waterColorListeners = (ListenerList)AsmUtil.getStaticField(BiomeEvent.GetWaterColor.class,"LISTENER_LIST");
		grassColorListeners = (ListenerList)AsmUtil.getStaticField(BiomeEvent.GetGrassColor.class,"LISTENER_LIST");
		foliageColorListeners = (ListenerList)AsmUtil.getStaticField(BiomeEvent.GetFoliageColor.class,"LISTENER_LIST");
		
	}
}
