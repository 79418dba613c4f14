// Stand-in for LaunchWrapper's Launch (the host is not rebuilt): the main class a launched profile names. The core's patch of <init> puts the project's loader in classLoader.
package net.minecraft.launchwrapper;

import com.google.common.collect.Maps;
import java.net.URL;
import java.util.Map;

public class Launch {
    public static LaunchClassLoader classLoader;
    public static Map<String, Object> blackboard;

    private Launch() {
        classLoader = new LaunchClassLoader(new URL[0]);
        blackboard = Maps.newHashMap();
        Thread.currentThread().setContextClassLoader(classLoader);
    }

    public static void main(String[] args) throws Exception {
        new Launch().launch(args);
    }

    private void launch(String[] args) throws Exception {
        Class.forName("net.minecraftforge.fml.common.Loader", true, classLoader).getMethod("load").invoke(null);
    }
}
