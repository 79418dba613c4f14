package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.FMLInjectionData;
import org.junit.jupiter.api.Test;

class ModContainerTest {

    /** The stand-in Forge constructs the container the core injects; an unsigned jar is refused. */
    @Test
    void unsignedJarIsRefused() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        FMLInjectionData.containers.add("miteren.MiterenModContainer");
        try {
            Throwable t = assertThrows(Exception.class, () -> Launch.main(new String[0]));
            while (t.getCause() != null) t = t.getCause();
            assertEquals("Corrupted Miteren jar, please re-download from http://forum.example/index.php?page=Thread&threadID=10820", t.getMessage());
        } finally {
            FMLInjectionData.containers.clear();
            Thread.currentThread().setContextClassLoader(context);
        }
    }
}
