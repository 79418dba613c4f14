// Stand-in for Forge's EntityJoinWorldEvent (the host is not rebuilt).
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;

public class EntityJoinWorldEvent {
    private final Entity entity;

    public EntityJoinWorldEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
