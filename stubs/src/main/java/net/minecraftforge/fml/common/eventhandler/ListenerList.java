// Stand-in for Forge's ListenerList (the host is not rebuilt).
package net.minecraftforge.fml.common.eventhandler;

public class ListenerList {
}
