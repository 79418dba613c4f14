// Stand-in for Minecraft's ClassInheritanceMultiMap (the host is not rebuilt): a plain list of entities.
package net.minecraft.util;

import java.util.ArrayList;

public class ClassInheritanceMultiMap<T> extends ArrayList<T> {
}
