// Stand-in for Minecraft's BufferBuilder.State (the host is not rebuilt); the project names it with '$'.
package net.minecraft.client.renderer;

public class BufferBuilder$State {
}
