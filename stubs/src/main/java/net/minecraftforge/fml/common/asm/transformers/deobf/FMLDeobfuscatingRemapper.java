// Stand-in for Forge's FMLDeobfuscatingRemapper (the host is not rebuilt): the two maps the project replaces.
package net.minecraftforge.fml.common.asm.transformers.deobf;

import java.util.HashMap;
import java.util.Map;

public class FMLDeobfuscatingRemapper {
    public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();
    private Map<String, Map<String, String>> rawMethodMaps = new HashMap<>(), rawFieldMaps = new HashMap<>();
}
