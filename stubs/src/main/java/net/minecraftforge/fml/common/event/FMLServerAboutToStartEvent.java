// Stand-in for Forge's FMLServerAboutToStartEvent (the host is not rebuilt).
package net.minecraftforge.fml.common.event;

public class FMLServerAboutToStartEvent {
}
