// Stand-in for Forge's FMLInjectionData (the host is not rebuilt): class names of the mod containers to construct.
package net.minecraftforge.fml.relauncher;

import java.util.ArrayList;
import java.util.List;

public class FMLInjectionData {
    public static final List<String> containers = new ArrayList<>();
}
