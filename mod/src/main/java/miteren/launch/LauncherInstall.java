/*
 * Represents a launcher game directory and collects what is needed to run from it: library jar
 * URLs in insertion order and the directories that hold extracted native files. installLibrary
 * resolves one library's path under libraries and downloads the file when it is missing or fails
 * the artifact check. It then either records the jar's URL or unpacks the native archive into a
 * shared natives directory. Failures, checked ones included, leave through rethrow without being
 * declared.
 */
package miteren.launch;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class LauncherInstall {

    public final OperatingSystem platform;

    public final Path baseDir;

    public final Set<URL> libraryUrls = new LinkedHashSet<>();

    public final Set<Path> nativeDirs = new HashSet<>();

    private Path nativesDir;

    public final Set visitedProfiles = new HashSet();

    public String jar;

    public String mainClass;

    public String id;

    public LauncherInstall(Path baseDir, OperatingSystem platform) throws IOException {
        // The base dir must exist and contain both a versions and a libraries subdirectory; a null
        // base dir fails with the same message.
        if (baseDir == null || !Files.isDirectory(baseDir) || !Files.isDirectory(baseDir.resolve("versions")) || !Files.isDirectory(baseDir.resolve("libraries"))) {
            throw new IOException("no / invalid launcher base dir specified");
        }

        this.baseDir = baseDir;
        this.platform = platform;
    }

    public static void installLibrary(LauncherInstall inst, String name, boolean enabled, String nativeName, List<String> excludePrefixes, String baseUrl, Map<String, LibraryArtifact> artifacts) {
        try {
            if (name == null) {
                throw new IOException("unnamed library");
            }

            // The name is checked before the enabled flag, so an unnamed disabled library still
            // fails.
            if (!enabled) {
                return;
            }

            String relPath = LaunchUtil.mavenLibraryPath(name, nativeName);
            Path libsDir = inst.baseDir.resolve("libraries").toAbsolutePath();
            Path libPath = libsDir.resolve(relPath).normalize();

            // Normalizing and then checking the prefix keeps a name containing .. segments from
            // resolving outside the libraries directory.
            if (!libPath.startsWith(libsDir)) {
                throw new IOException("can't resolve path for library " + name);
            }

            LibraryArtifact artifact = null;

            if (artifacts != null) {
                // Natives look up their artifact under the native name and plain jars under the
                // null key. Without a map, nothing is verified.
                artifact = (nativeName != null) ? artifacts.get(nativeName) : artifacts.get(null);
            }

            // Downloads when the file is absent, or when it exists but fails verification against
            // a known artifact.
            if (!Files.isRegularFile(libPath) || (artifact != null && !LaunchUtil.verifyArtifact(libPath, artifact))) {
                URL url;

                // URL order: the explicit base URL plus the relative path first, then the
                // artifact's own URL, then the default libraries host.
                if (baseUrl != null) {
                    url = new URL(baseUrl + relPath);
                } else if (artifact != null && artifact.url != null) {
                    url = new URL(artifact.url);
                } else {
                    url = new URL("https://libraries.minecraft.net" + "/" + relPath);
                }

                try {
                    LaunchUtil.downloadFile(url, libPath);
                } catch (Exception e) {
                    throw new IOException("can't download library " + name + " from " + url, e);
                }

                if (artifact != null) {
                    if (!LaunchUtil.verifyArtifact(libPath, artifact)) {
                        // A mismatching download is deleted so that no bad file is left in the
                        // libraries directory.
                        Files.deleteIfExists(libPath);
                        throw new IOException("downloading library " + name + " failed, size/hash mismatch");
                    }
                }
            }

            if (nativeName == null) {
                inst.libraryUrls.add(libPath.toUri().toURL());
            } else {
                // The natives directory is resolved once per install and recorded in nativeDirs
                // itself.
                if (inst.nativesDir == null) {
                    inst.nativesDir = LaunchBootstrap.nativesDir().toAbsolutePath();
                    inst.nativeDirs.add(inst.nativesDir);
                }

                // Every non-directory entry is copied into the natives directory unless its name
                // starts with an excluded prefix.
                try (ZipInputStream is = new ZipInputStream(Files.newInputStream(libPath))) {
                    ZipEntry entry;

                    entryLoop: while ((entry = is.getNextEntry()) != null) {
                        if (!entry.isDirectory()) {
                            if (excludePrefixes != null) {
                                for (String pfx : excludePrefixes) {
                                    if (entry.getName().startsWith(pfx)) {
                                        continue entryLoop;
                                    }
                                }
                            }

                            Path out = inst.nativesDir.resolve(entry.getName()).normalize();

                            // The same containment check as for the jar path, applied to each
                            // archive entry.
                            if (!out.startsWith(inst.nativesDir)) {
                                throw new IOException("can't resolve path for library " + name + ", entry " + entry.getName());
                            }

                            Files.createDirectories(out.getParent());
                            // Without REPLACE_EXISTING, Files.copy throws
                            // FileAlreadyExistsException when out already exists.
                            Files.copy(is, out);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable, IOException included, reaches the caller unchanged.
            throw rethrow(t);
        }
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
