// Stand-in for Minecraft's EntityItem (the host is not rebuilt).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;

public class EntityItem extends Entity {
}
