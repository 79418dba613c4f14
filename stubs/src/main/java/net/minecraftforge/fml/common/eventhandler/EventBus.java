// Stand-in for Forge's EventBus (the host is not rebuilt): keeps its listeners.
package net.minecraftforge.fml.common.eventhandler;

import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static int nextId;
    private final int busID = nextId++;
    public final List<Object> listeners = new ArrayList<>();

    public void register(Object target) { listeners.add(target); }
}
