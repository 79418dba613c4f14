package miteren.launch;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchTest {

    @TempDir
    Path dir;

    static void zip(Path file, String... entries) throws IOException {
        Files.createDirectories(file.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    void launchReadsProfileChainAndInstallsLibraries() throws Exception {
        Path game = dir.resolve("game");
        String os = LaunchUtil.currentPlatform().osName;
        // The served jar is fetched because it is missing; a stale local copy of the checked one is fetched again.
        Path served = dir.resolve("served.jar");
        zip(served, "a/A.class");
        byte[] servedBytes = Files.readAllBytes(served);
        String sha1 = hex(MessageDigest.getInstance("SHA-1").digest(servedBytes));
        zip(game.resolve("libraries/net/minecraftforge/forge/1.0/forge-1.0.jar"), "b/B.class");
        write(game.resolve("libraries/x/checked/1.0/checked-1.0.jar"), "stale");
        zip(game.resolve("libraries/x/nat/1.0/nat-1.0-natives-" + os + ".jar"), "META-INF/MANIFEST.MF", "libnat.so", "x64/libsub.so");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, servedBytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(servedBytes); }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        write(game.resolve("versions/base/base.json"), "{\"id\": \"base\", \"mainClass\": \"base.Main\", \"libraries\": ["
            + "{\"name\": \"x:nat:1.0\", \"natives\": {\"" + os + "\": \"natives-" + os + "\"}, \"extract\": {\"exclude\": [\"META-INF/\"]}},"
            + "{\"name\": \"x:skipped:1.0\", \"rules\": [{\"action\": \"allow\", \"os\": {\"name\": \"none\", \"version\": \"^10\"}}, {\"action\": \"disallow\", \"features\": {}}]},"
            + "{\"name\": \"x:checked:1.0\", \"downloads\": {\"artifact\": {\"url\": \"" + base + "checked.jar\", \"sha1\": \"" + sha1 + "\", \"size\": " + servedBytes.length + "}}}]}");
        write(game.resolve("versions/child/child.json"), "{\"id\": \"child\", \"inheritsFrom\": \"base\", \"jar\": \"base\", \"mainClass\": \"child.Main\", \"libraries\": ["
            + "{\"name\": \"net.minecraftforge:forge:1.0\"}, {\"name\": \"x:fetched:1.0\", \"url\": \"" + base + "\"}]}");
        LaunchBootstrap.tempDir = null;
        try {
            // The core is on this test's class path, not in a jar of the loader's, so its entry refuses the loader.
            Throwable e = assertThrows(java.lang.reflect.InvocationTargetException.class, () -> LaunchBootstrap.launch(new String[] { "--version", "child", "--gameDir", game.toString() }));
            assertEquals("invalid classloader setup", e.getCause().getMessage());
        } finally {
            server.stop(0);
        }
        assertArrayEquals(servedBytes, Files.readAllBytes(game.resolve("libraries/x/fetched/1.0/fetched-1.0.jar")));
        assertArrayEquals(servedBytes, Files.readAllBytes(game.resolve("libraries/x/checked/1.0/checked-1.0.jar")));
        assertFalse(Files.exists(game.resolve("libraries/x/skipped")));
        Map<String, ClassOrigin> origins = new HashMap<>();
        LaunchBootstrap.loader.contextByUrl.forEach((url, origin) -> origins.put(((URL) url).getPath().replaceAll(".*/", ""), (ClassOrigin) origin));
        origins.remove("miteren-core.jar");
        assertEquals(Map.of("forge-1.0.jar", ClassOrigin.forge, "fetched-1.0.jar", ClassOrigin.library, "checked-1.0.jar", ClassOrigin.library, "base.jar", ClassOrigin.minecraft), origins);
        assertTrue(LaunchBootstrap.tempDir.getFileName().toString().startsWith("fcnxtmp"));
        assertTrue(Files.exists(LaunchBootstrap.tempDir.resolve("libnat.so")));
        assertTrue(Files.exists(LaunchBootstrap.tempDir.resolve("x64/libsub.so")));
        assertFalse(Files.exists(LaunchBootstrap.tempDir.resolve("META-INF")));
        assertEquals(LaunchBootstrap.tempDir.resolve("libnat.so").toString(), LaunchBootstrap.loader.findLibrary("nat"));
    }

    @Test
    void cyclicProfilesAndBadHashesFail() throws Exception {
        Path game = dir.resolve("game");
        Files.createDirectories(game.resolve("libraries"));
        write(game.resolve("versions/a/a.json"), "{\"inheritsFrom\": \"b\"}");
        write(game.resolve("versions/b/b.json"), "{\"inheritsFrom\": \"a\"}");
        LauncherInstall install = new LauncherInstall(game, OperatingSystem.Linux);
        IOException e = assertThrows(IOException.class, () -> LaunchUtil.loadProfile(install, game.resolve("versions/a/a.json")));
        assertEquals("cyclic profile inheritance", e.getMessage());
        write(game.resolve("libraries/x/y/1/y-1.jar"), "data");
        LibraryArtifact artifact = new LibraryArtifact();
        artifact.hash = new byte[20];
        assertFalse(LaunchUtil.verifyArtifact(game.resolve("libraries/x/y/1/y-1.jar"), artifact));
        assertThrows(IOException.class, () -> new LauncherInstall(game.resolve("versions"), OperatingSystem.Linux));
    }

    @Test
    void tempDirIsDeletedAtExitOnlyWithinTheGameDirectory() throws Exception {
        LaunchBootstrap.gameDir = dir.resolve("game");
        LaunchBootstrap.tempDir = Files.createDirectories(dir.resolve("game/fcnxtmp1/sub"));
        write(LaunchBootstrap.tempDir.resolve("lib.so"), "x");
        LaunchBootstrap.tempDir = LaunchBootstrap.tempDir.getParent();
        new LaunchUtil().run();
        assertFalse(Files.exists(LaunchBootstrap.tempDir));
        // A directory not made by the launcher is kept.
        LaunchBootstrap.tempDir = Files.createDirectories(dir.resolve("game/natives"));
        new LaunchUtil().run();
        assertTrue(Files.exists(LaunchBootstrap.tempDir));
        LaunchBootstrap.gameDir = dir.resolve("game/natives/inner");
        write(dir.resolve("elsewhere/f"), "x");
        assertThrows(IllegalStateException.class, () -> LaunchBootstrap.deleteTempDir(dir.resolve("elsewhere")));
        LaunchBootstrap.tempDir = null;
    }

    @Test
    void classesAreTransformedWithTheirOrigin() throws Exception {
        Path src = dir.resolve("src/p/Hello.java");
        write(src, "package p; public class Hello { public static String hi() { return \"hello\"; } }");
        Path classes = dir.resolve("classes");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));
        TransformingClassLoader loader = new TransformingClassLoader(java.util.List.of());
        LaunchUtil.setContextResolver(loader, new ForgeContextResolver());
        TransformingClassLoader.addUrlInContext(loader, classes.toUri().toURL(), ClassOrigin.forge);
        Map<String, ClassOrigin> seen = new HashMap<>();
        loader.addTransformer(new ClassTransformer() {
            public String mapName(String name) { return name; }
            public String unmapName(String name) { return name; }
            public ByteBuffer transform(String name, String path, ByteBuffer buffer, ClassOrigin origin) {
                seen.put(name, origin);
                if (buffer == null) return null;
                String text = new String(buffer.array(), 0, buffer.limit(), StandardCharsets.ISO_8859_1).replace("\u0005hello", "\u0005HELLO");
                return ByteBuffer.wrap(text.getBytes(StandardCharsets.ISO_8859_1));
            }
        });
        // Without a filter nothing goes through the transformers.
        assertEquals("hello", loader.findClass("p.Hello").getMethod("hi").invoke(null));
        assertTrue(seen.isEmpty());
        TransformingClassLoader filtered = new TransformingClassLoader(java.util.List.of());
        filtered.transformers = loader.transformers;
        LaunchUtil.setContextResolver(filtered, new ForgeContextResolver());
        TransformingClassLoader.addUrlInContext(filtered, classes.toUri().toURL(), ClassOrigin.forge);
        LaunchUtil.setFilter(filtered, name -> name.startsWith("p."));
        assertEquals("HELLO", filtered.findClass("p.Hello").getMethod("hi").invoke(null));
        assertEquals(ClassOrigin.minecraft, seen.get("p.Hello"));
        ClassNotFoundException e = assertThrows(ClassNotFoundException.class, () -> filtered.findClass("p.Missing"));
        assertEquals("can't find class p.Missing", e.getMessage());
        assertEquals(ClassOrigin.missing, seen.get("p.Missing"));
        assertThrows(IllegalArgumentException.class, () -> LaunchUtil.setFilter(filtered, name -> true));
    }

    @Test
    void jsonIsReadRecordedAndReplayed() throws Exception {
        JsonReader json = new JsonReader(new StringReader("{\"a\": [1, -2.5e1, \"x\\u0041\\n\"], \"b\": {\"c\": true, \"d\": null}}"));
        LaunchUtil.beginObject(json);
        assertTrue(LaunchUtil.hasNextElement(json));
        assertEquals("a", LaunchUtil.readName(json));
        LaunchUtil.beginRecording(json);
        LaunchUtil.beginArray(json);
        assertEquals(1L, LaunchUtil.readNumber(json));
        assertEquals(-25.0, LaunchUtil.readNumber(json));
        assertEquals("xA\n", LaunchUtil.readString(json));
        assertFalse(LaunchUtil.hasNextElement(json));
        LaunchUtil.endArray(json);
        // The replay reads the same array again, then the rest of the document.
        LaunchUtil.endRecording(json);
        assertEquals(JsonType.ARRAY, LaunchUtil.peekTokenType(json));
        LaunchUtil.skipValue(json);
        assertEquals("b", LaunchUtil.readName(json));
        LaunchUtil.skipValue(json);
        assertFalse(LaunchUtil.hasNextElement(json));
        LaunchUtil.endObject(json);

        JsonReader bad = new JsonReader(new StringReader("{\"a\":\n 01}"));
        LaunchUtil.beginObject(bad);
        LaunchUtil.readName(bad);
        LaunchException e = assertThrows(LaunchException.class, () -> LaunchUtil.readInt(bad));
        assertEquals(" at line 2 (stack: obj-val): number with extra 0 prefix", e.getMessage());
    }
}
