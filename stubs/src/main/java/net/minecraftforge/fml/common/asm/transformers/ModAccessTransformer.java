// Stand-in for Forge's ModAccessTransformer (the host is not rebuilt): the core's patch drops the rest of <init> after the super call.
package net.minecraftforge.fml.common.asm.transformers;

import java.util.HashMap;
import java.util.Map;

public class ModAccessTransformer {
    private static Map<String, String> embedded;

    public ModAccessTransformer() {
        embedded = new HashMap<>();
    }
}
