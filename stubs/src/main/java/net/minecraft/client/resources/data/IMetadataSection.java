// Stand-in for Minecraft's IMetadataSection (the host is not rebuilt).
package net.minecraft.client.resources.data;

public interface IMetadataSection {
}
