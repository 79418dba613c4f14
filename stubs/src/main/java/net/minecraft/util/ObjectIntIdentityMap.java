// Stand-in for Minecraft's ObjectIntIdentityMap (the host is not rebuilt): objects by identity with their ids.
package net.minecraft.util;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectIntIdentityMap<T> implements Iterable<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();

    public void func_148746_a(T object, int id) { ids.put(object, id); }

    /** The object's id, -1 for an object without one. */
    public int func_148747_b(T object) { return ids.getOrDefault(object, -1); }

    public Iterator<T> iterator() { return ids.keySet().iterator(); }
}
