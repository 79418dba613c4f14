// Stand-in for Minecraft's TextureUtil (the host is not rebuilt).
package net.minecraft.client.renderer.texture;

import java.nio.IntBuffer;

public class TextureUtil {
    private static final IntBuffer field_111000_c = IntBuffer.allocate(4096);
}
