// Stand-in for Minecraft's IResource (the host is not rebuilt).
package net.minecraft.client.resources;

import java.io.InputStream;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.ResourceLocation;

public interface IResource {
    ResourceLocation func_177241_a();

    InputStream func_110527_b();

    <T extends IMetadataSection> T func_110526_a(String section);

    String func_177240_d();

    boolean func_110528_c();
}
