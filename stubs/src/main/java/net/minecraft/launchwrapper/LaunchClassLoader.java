// Stand-in for LaunchWrapper's LaunchClassLoader (the host is not rebuilt).
package net.minecraft.launchwrapper;

import java.net.URL;
import java.net.URLClassLoader;

public class LaunchClassLoader extends URLClassLoader {
    public LaunchClassLoader(URL[] sources) { super(sources, LaunchClassLoader.class.getClassLoader()); }

    /** Forge names its own transformers here; the core's patches send each call to LoaderSupport. */
    public void registerTransformer(String transformerClassName) {}
}
