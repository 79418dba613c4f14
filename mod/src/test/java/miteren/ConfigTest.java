package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import miteren.bootstrap.FcBootstrap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    /** FcBootstrap.loadConfig on the game directory; a failure comes out as the ConfigException behind it. */
    static ConfigData load(Path gameDir) throws Exception {
        Method load = FcBootstrap.class.getDeclaredMethod("loadConfig", String.class);
        load.setAccessible(true);
        try {
            return (ConfigData) load.invoke(null, gameDir.toString());
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause().getCause();
        }
    }

    @Test
    void defaultsAreWrittenThenMergedWithTheUserFile(@TempDir Path dir) throws Exception {
        ConfigData config = load(dir);
        Path file = dir.resolve("config/miteren.ini");
        String written = Files.readString(file);
        assertTrue(written.contains("[transparent tweaks]\nmaxRenderDistance = 32\nbufferSize = 32\n"), written);
        assertEquals(32, config.transparentTweaks.bufferSize);
        assertTrue(config.debug.disabled);
        assertEquals(List.of(), config.disabledQuirks);

        // A changed key and a list survive; the missing key comes back, so the file is rewritten.
        Files.writeString(file, written.replace("bufferSize = 32", " bufferSize=64 ")
                .replace("asyncCulling = false\n", "").replace("disabledQuirks =", "disabledQuirks = a, b"));
        config = load(dir);
        assertEquals(64, config.transparentTweaks.bufferSize);
        assertEquals(List.of("a", "b"), config.disabledQuirks);
        assertEquals(written.replace("bufferSize = 32", "bufferSize = 64").replace("disabledQuirks =", "disabledQuirks = a, b"),
                Files.readString(file));

        // Same content in another layout: left untouched.
        Files.writeString(file, Files.readString(file).replace("\n\n", "\n").replace(" = ", "="));
        Files.setLastModifiedTime(file, FileTime.fromMillis(0));
        assertEquals(64, load(dir).transparentTweaks.bufferSize);
        assertEquals(0, Files.getLastModifiedTime(file).toMillis());

        Files.writeString(file, "[debug]\ndisabled = true\nenabled\n");
        ConfigException malformed = assertThrows(ConfigException.class, () -> load(dir));
        assertTrue(malformed.getMessage().endsWith("miteren.ini:3: malformed line: enabled"), malformed.getMessage());
        Files.writeString(file, "[debug]\ndisabled = yes\n");
        assertThrows(ConfigException.class, () -> load(dir));
    }
}
