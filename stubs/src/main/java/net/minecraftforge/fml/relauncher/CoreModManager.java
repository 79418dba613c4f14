// Stand-in for Forge's CoreModManager (the host is not rebuilt): only the method the core's patch empties.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Method;
import java.net.URL;

public class CoreModManager {
    private static Method addURL;

    private static void handleCascadingTweak(URL jar, ClassLoader loader) throws Exception {
        addURL.invoke(loader, jar);
    }
}
