// Stand-in for Minecraft's Minecraft client (the host is not rebuilt): the fields and getters the project reads, set by whoever starts it.
package net.minecraft.client;

import java.io.IOException;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

public class Minecraft {
    public static Minecraft instance;
    public GameSettings field_71474_y = new GameSettings();
    public EntityPlayerSP field_71439_g;
    public TextureManager field_71446_o;
    public FontRenderer field_71466_p;
    public Object field_147125_j, field_71476_x;
    public Renderer field_71460_t = new Renderer();
    public BlockRenderer blockRenderer = new BlockRenderer();
    public Resources resources;
    public RenderManager renderManager;
    public BlockColors blockColors;
    public ItemColors itemColors;

    public static Minecraft func_71410_x() { return instance; }

    public boolean func_152345_ab() { return true; }

    public BlockRenderer func_175602_ab() { return blockRenderer; }

    public BlockColors func_184125_al() { return blockColors; }

    public ItemColors getItemColors() { return itemColors; }

    public Resources func_110442_L() { return resources; }

    public RenderManager func_175598_ae() { return renderManager; }

    public TextureManager func_110434_K() { return field_71446_o; }

    public static class BlockRenderer {
        public BlockModelShapes shapes;

        public BlockModelShapes func_175023_a() { return shapes; }
    }

    public interface Resources {
        IResource func_110536_a(ResourceLocation location) throws IOException;
    }

    public static class Renderer {
        public void func_180436_i() {}

        public void func_175072_h() {}
    }
}
