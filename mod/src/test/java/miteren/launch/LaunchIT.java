package miteren.launch;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's launch, on the built jar: the example directory, libraries served from the local Maven repository. */
class LaunchIT {

    @TempDir
    Path dir;

    String launch(Path game) throws Exception {
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", "target/miteren.jar", "miteren.launch.Main",
                "--username", "Player", "--version", "1.12.2-forge-14.23.5.2859", "--gameDir", game.toString()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        return out;
    }

    @Test
    void theCoreStartsThroughTheLoaderAndStopsAtItsSignatureCheck() throws Exception {
        Path repo = Paths.get(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path file = repo.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { if (bytes != null) out.write(bytes); }
        });
        server.start();
        Path game = dir.resolve("mc");
        try (Stream<Path> files = Files.walk(Paths.get("../example"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = game.resolve(Paths.get("../example").relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.writeString(to, Files.readString(f).replace("localhost:8000", "127.0.0.1:" + server.getAddress().getPort()));
            }
        }
        Path forge = game.resolve("libraries/net/minecraftforge/forge/1.12.2-14.23.5.2859/forge-1.12.2-14.23.5.2859.jar");
        Files.createDirectories(forge.getParent());
        Files.copy(Paths.get("../stubs/target/miteren-stubs-1.0.jar"), forge);
        try {
            String out = launch(game);
            // The patched Launch hands over to the core, whose check refuses the unsigned jar; the
            // launcher reports the game thread's failure.
            assertTrue(out.contains("at miteren.LoaderSupport.initialize") && out.contains("The Miteren jar is corrupted")
                    && out.contains("Main thread exiting with exception"), out);
            Path config = game.resolve("config/miteren.ini");
            Files.writeString(config, Files.readString(config).replace("bufferSize = 32", "bufferSize = 64"));
            launch(game);
            assertTrue(Files.readString(config).contains("bufferSize = 64"));
            assertFalse(Files.list(game).anyMatch(f -> f.getFileName().toString().startsWith("fcnxtmp")));
        } finally {
            server.stop(0);
        }
    }
}
