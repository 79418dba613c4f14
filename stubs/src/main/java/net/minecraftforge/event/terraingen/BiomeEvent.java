// Stand-in for Forge's BiomeEvent (the host is not rebuilt): each colour event has its own listener list.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.eventhandler.ListenerList;

public class BiomeEvent {
    public final Biome biome;

    public BiomeEvent(Biome biome) { this.biome = biome; }

    public static class GetWaterColor extends BiomeEvent {
        private static final ListenerList LISTENER_LIST = new ListenerList();

        public GetWaterColor(Biome biome, int color) { super(biome); }
    }

    public static class GetGrassColor extends BiomeEvent {
        private static final ListenerList LISTENER_LIST = new ListenerList();

        public GetGrassColor(Biome biome, int color) { super(biome); }
    }

    public static class GetFoliageColor extends BiomeEvent {
        private static final ListenerList LISTENER_LIST = new ListenerList();

        public GetFoliageColor(Biome biome, int color) { super(biome); }
    }
}
