// Stand-in for Forge's DummyModContainer (the host is not rebuilt).
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;

public class DummyModContainer {
    private final ModMetadata metadata;

    public DummyModContainer(ModMetadata metadata) { this.metadata = metadata; }

    public ModMetadata getMetadata() { return metadata; }

    public boolean registerBus(EventBus bus, LoadController controller) { return false; }
}
