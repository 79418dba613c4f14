package miteren.installer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import miteren.launch.LaunchUtil;
import miteren.launch.LauncherInstall;
import miteren.launch.OperatingSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerTest {

    @TempDir
    Path dir;

    void profile(String id, String text) throws Exception {
        Files.createDirectories(dir.resolve("versions").resolve(id));
        Files.writeString(dir.resolve("versions").resolve(id).resolve(id + ".json"), text);
    }

    @Test
    void onlyLauncherDirectoriesWithForgeFor1122AreValid() throws Exception {
        assertFalse(InstallerUtils.isValidInstall(null, false));
        assertFalse(InstallerUtils.isValidInstall(dir, false));
        Files.createDirectories(dir.resolve("libraries"));
        profile("1.12.2", "{}");
        profile("1.11.2-forge-13.20.1.2588", "{}");
        assertFalse(InstallerUtils.isValidInstall(dir, true));
        profile("1.12.2-forge-14.23.5.2859", "{}");
        assertTrue(InstallerUtils.isValidInstall(dir, false));
        assertTrue(InstallerUtils.isValidInstall(dir, true));
        assertFalse(InstallerUtils.isValidInstall(dir.relativize(Path.of("").toAbsolutePath()), false));
    }

    @Test
    void versionsSortByTheirNumbersWithPriorityFirst() throws Exception {
        Files.createDirectories(dir.resolve("libraries"));
        for (String id : new String[] { "1.12.2-forge-14.23.5.2859", "1.12.2-forge-14.23.5.860", "1.12.2-forge-14.23", "1.12.2-Forge-14.23.4.2705" }) {
            profile(id, "{}");
        }
        assertEquals(List.of("1.12.2-forge-14.23", "1.12.2-Forge-14.23.4.2705", "1.12.2-forge-14.23.5.860", "1.12.2-forge-14.23.5.2859"), InstallerUtils.forgeVersions(dir));
        List<String> sorted = new java.util.ArrayList<>(List.of("1.2", "b1", "a1", "0.9", "custom"));
        sorted.sort(new VersionComparator(Set.of("b1", "a1")));
        // A name without digits has no parts, so it sorts before the numbered ones.
        assertEquals(List.of("b1", "a1", "custom", "0.9", "1.2"), sorted);
    }

    @Test
    void installWritesAProfileTheLauncherReads() throws Exception {
        Files.createDirectories(dir.resolve("libraries"));
        String forge = "1.12.2-forge-14.23.5.2859";
        profile(forge, "{\"inheritsFrom\": \"1.12.2\", \"minecraftArguments\": \"--version ${version_name} --gameDir ${game_directory} --tweakClass T\"}");
        Path jar = Files.writeString(dir.resolve("m.jar"), "jar");
        InstallerUtils.install(dir, forge, jar, false);
        LauncherInstall install = new LauncherInstall(dir, OperatingSystem.Linux);
        Path written = dir.resolve("versions/miteren-" + forge + "/miteren-" + forge + ".json");
        LaunchUtil.loadProfile(install, written);
        assertEquals("miteren.launch.Main", LaunchUtil.getMainClass(install));
        assertEquals(dir.resolve("versions/miteren-" + forge + "/miteren-" + forge + ".jar").toUri().toURL(), LaunchUtil.getJarUrl(install));
        assertTrue(Files.readString(written).contains("--version " + forge + " --gameDir ${game_directory} --tweakClass T"));
        InstallerUtils.install(dir, forge, jar, true);
        assertEquals("jar", Files.readString(dir.resolve("miteren.jar")));
    }
}
