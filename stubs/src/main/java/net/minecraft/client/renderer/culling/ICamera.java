// Stand-in for Minecraft's ICamera (the host is not rebuilt).
package net.minecraft.client.renderer.culling;

public interface ICamera {
}
