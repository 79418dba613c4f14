// Stand-in for Forge's FMLModIdMappingEvent (the host is not rebuilt).
package net.minecraftforge.fml.common.event;

public class FMLModIdMappingEvent {
}
