// Stand-in for Minecraft's Item (the host is not rebuilt).
package net.minecraft.item;

public class Item {
}
