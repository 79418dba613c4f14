// Stand-in for Forge's MetadataCollection (the host is not rebuilt): mcmod.info is not parsed.
package net.minecraftforge.fml.common;

import java.io.InputStream;
import java.util.Map;

public class MetadataCollection {
    public static MetadataCollection from(InputStream in, String source) { return new MetadataCollection(); }

    public ModMetadata getMetadataForId(String id, Map<String, Object> overrides) { return new ModMetadata(); }
}
