package miteren.launch;

import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import miteren.installer.InstallerFrame;

/**
 * Builds the launch from Minecraft-style game arguments: the profile named by --version is read
 * from the launcher directory given by --gameDir, its libraries and natives are installed, and its
 * main class is looked up through a TransformingClassLoader after the core mod has set it up.
 */
public final class LaunchBootstrap {

    static Path gameDir;

    static Path tempDir;

    static TransformingClassLoader loader;

    static boolean client = true;

    static LaunchTarget launch(String[] args) throws Throwable {
        LaunchTarget target = new LaunchTarget();

        target.arguments = new ArrayList<>(Arrays.asList(args));

        // With nothing to launch the installer opens, and the target keeps no handle.
        if (args.length == 0) {
            SwingUtilities.invokeLater(new InstallerFrame());
            return target;
        }

        String version = null;
        String dir = ".";

        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--version=")) {
                version = args[i].substring(10);
            } else if (args[i].equals("--version") && i + 1 < args.length) {
                version = args[++i];
            } else if (args[i].startsWith("--gameDir=")) {
                dir = args[i].substring(10);
            } else if (args[i].equals("--gameDir") && i + 1 < args.length) {
                dir = args[++i];
            }
        }

        // Forge starts a dedicated server through its server tweaker.
        client = !target.arguments.contains("net.minecraftforge.fml.common.launcher.FMLServerTweaker");

        if (version == null) {
            throw new IllegalArgumentException("no --version given");
        }

        gameDir = Paths.get(dir).toAbsolutePath().normalize();

        LauncherInstall install = new LauncherInstall(gameDir, LaunchUtil.currentPlatform());

        LaunchUtil.loadProfile(install, gameDir.resolve("versions").resolve(version).resolve(version + ".json"));

        // Libraries come before the game jar, so Forge's patched classes win over vanilla ones.
        loader = new TransformingClassLoader(LaunchUtil.getNativeDirs(install));
        LaunchUtil.setContextResolver(loader, new ForgeContextResolver());

        for (URL url : LaunchUtil.getLibraryUrls(install)) {
            TransformingClassLoader.addUrlInContext(loader, url, url.getPath().contains("/net/minecraftforge/forge/") ? ClassOrigin.forge : ClassOrigin.library);
        }

        URL jarUrl = LaunchUtil.getJarUrl(install);

        if (jarUrl != null) {
            TransformingClassLoader.addUrlInContext(loader, jarUrl, ClassOrigin.minecraft);
        }

        // The core mod is a jar nested in this one, so that the loader and not its parent defines it.
        URL coreUrl = Main.class.getResource("/miteren-core.jar");

        if (coreUrl != null) {
            TransformingClassLoader.addUrlInContext(loader, coreUrl, ClassOrigin.miteren);
        }

        Thread.currentThread().setContextClassLoader(loader);

        // The core names its launch entry, which is handed the game's main to run.
        String entry = (String) Class.forName("miteren.bootstrap.FcBootstrap", true, loader).getMethod("init", LaunchTarget.class).invoke(null, target);

        target.mainClass = LaunchUtil.getMainClass(install);
        target.handle = MethodHandles.insertArguments(MethodHandles.publicLookup().findStatic(Class.forName(entry, true, loader), "main", MethodType.methodType(void.class, MethodHandle.class, String[].class)), 0, MethodHandles.publicLookup().findStatic(Class.forName(target.mainClass, false, loader), "main", MethodType.methodType(void.class, String[].class)));

        return target;
    }

    /**
     * The natives directory: a new fcnxtmp directory in the game directory, deleted at exit.
     */
    static Path nativesDir() throws IOException {
        if (tempDir == null) {
            tempDir = Files.createTempDirectory(gameDir, "fcnxtmp");
            Runtime.getRuntime().addShutdownHook(new Thread(new LaunchUtil()));
        }

        return tempDir;
    }

    /**
     * The loader the game and the core mod are loaded by.
     */
    public static TransformingClassLoader getClassLoader() {
        return loader;
    }

    /**
     * The side of the launch: false for a dedicated server.
     */
    public static boolean isClient() {
        return client;
    }

    static void deleteTempDir(Path dir) {
        try {
            Files.walkFileTree(dir, new DeletingFileVisitor());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the launcher runs from a class directory rather than from its jar.
     */
    public static boolean isDevelopment() {
        try {
            return Files.isDirectory(Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            return false;
        }
    }
}
