// Stand-in for Forge's FMLPreInitializationEvent (the host is not rebuilt).
package net.minecraftforge.fml.common.event;

public class FMLPreInitializationEvent {
}
