// Stand-in for Forge's Loader (the host is not rebuilt): at its start registers FML's own transformers with the launch loader, then constructs the registered mod containers and posts their lifecycle events.
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;
import java.net.URL;
import java.net.URLClassLoader;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

public class Loader {
    private final ClassLoader modClassLoader;

    static {
        // Forge's start: FML's built-in transformers (side-only stripping, deobfuscation) go to the launch loader.
        Launch.classLoader.registerTransformer("net.minecraftforge.fml.common.asm.transformers.SideTransformer");
        Launch.classLoader.registerTransformer("net.minecraftforge.fml.common.asm.transformers.DeobfuscationTransformer");
    }

    private Loader() {
        modClassLoader = new URLClassLoader(new URL[0], getClass().getClassLoader());
    }

    public static void load() throws Exception {
        Loader loader = new Loader();
        EventBus bus = new EventBus();
        for (String name : FMLInjectionData.containers)
            ((DummyModContainer) Class.forName(name, true, loader.modClassLoader).getConstructor().newInstance()).registerBus(bus, new LoadController());
        for (Object event : new Object[] {new FMLPreInitializationEvent(), new FMLModIdMappingEvent(), new FMLServerAboutToStartEvent(), new FMLServerStartingEvent()})
            bus.post(event);
    }
}
