// Stand-in for Forge's DimensionManager (the host is not rebuilt).
package net.minecraftforge.common;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DimensionManager {
    private static final ConcurrentMap weakWorldMap = new ConcurrentHashMap();
    public static Integer[] ids = {0};

    public static Integer[] getIDs() { return ids; }
}
