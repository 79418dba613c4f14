// Stand-in for Forge's LibraryManager (the host is not rebuilt): the jars in a mods directory.
package net.minecraftforge.fml.relauncher.libraries;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryManager {
    public static List<File> gatherLegacyCanidates(File dir) {
        List<File> jars = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) if (f.getName().endsWith(".jar")) jars.add(f);
        return jars;
    }
}
