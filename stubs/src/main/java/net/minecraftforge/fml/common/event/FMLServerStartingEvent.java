// Stand-in for Forge's FMLServerStartingEvent (the host is not rebuilt).
package net.minecraftforge.fml.common.event;

public class FMLServerStartingEvent {
}
