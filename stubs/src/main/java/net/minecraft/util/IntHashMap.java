// Stand-in for Minecraft's IntHashMap (the host is not rebuilt).
package net.minecraft.util;

public class IntHashMap<V> {
}
