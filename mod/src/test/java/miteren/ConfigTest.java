package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    /** The steps of FcBootstrap.loadConfig, which needs the transformers to build. */
    static ConfigData load(Path gameDir) throws Exception {
        ConfigData config = new ConfigData();
        ConfigText defaults, current;
        AsmUtil.applyConfig(defaults = AsmUtil.loadResourceText(ConfigTest.class.getClassLoader(), "miteren/config.ini"), config);
        Path cfgFile = gameDir.resolve("config").resolve("miteren.ini");
        if (Files.exists(cfgFile)) {
            AsmUtil.applyConfig(current = AsmUtil.readText(cfgFile), config);
            AsmUtil.apply(config, config.getClass(), defaults);
            if (!defaults.equals(current)) {
                AsmUtil.writeText(defaults, cfgFile);
            }
        } else {
            Files.createDirectories(cfgFile.getParent());
            AsmUtil.writeText(defaults, cfgFile);
        }
        return config;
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
