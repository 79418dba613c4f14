// Stand-in for Minecraft's DataSerializers (the host is not rebuilt): the registry gives each serializer its index as id.
package net.minecraft.network.datasync;

import java.util.ArrayList;
import java.util.List;

public class DataSerializers {
    public static final List<DataSerializer<?>> registry = new ArrayList<>();

    public static int func_187188_b(DataSerializer<?> s) { return registry.indexOf(s); }

    public static DataSerializer<?> func_187190_a(int id) { return id >= 0 && id < registry.size() ? registry.get(id) : null; }
}
