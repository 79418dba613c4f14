/*
 * Static helpers that pass class loading, name mapping, transformer registration and mod-jar
 * discovery on to the launcher's class loader, Mappings and Transformers. Class lookups first run
 * the name through applyLibraryTransforms and rethrow any failure unchecked through sneakyThrow,
 * so callers get the original exception type. The Java version helpers read the major version from
 * Runtime.version when it exists and otherwise parse java.specification.version.
 */
package miteren;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.fml.relauncher.libraries.LibraryManager;

import org.apache.commons.lang3.JavaVersion;
import org.apache.commons.lang3.SystemUtils;

public class LoaderSupport {
    public static Class loadClass(String name, boolean load, ClassLoader loader) {
        try {
            // Any Throwable from the transform or from Class.forName, checked ones included, is
            // rethrown unwrapped.
            return Class.forName(miteren.launch.LaunchUtil.applyLibraryTransforms(miteren.launch.LaunchBootstrap.getClassLoader(), name), load, loader);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static String translateName(String name) {
        return Mappings.mapClassName(name);
    }

    /**
     * Removes this launcher's own jar and any jar whose name contains "miteren" in any case. The
     * candidate list is changed in place and returned.
     */
    public static List filterModJars(File directory) {
        List candidates = LibraryManager.gatherLegacyCanidates(directory);

        boolean removeLauncherTwice;
        Path launcherJar;

        // First tries to remove the launcher jar by File equality; if that fails, the path is
        // normalized so the loop below can remove one entry that matches after normalization.
        if ((launcherJar = AsmUtil.locateSource(miteren.launch.LaunchBootstrap.class)) != null && !candidates.remove(launcherJar.toFile())) {
            removeLauncherTwice = true;
            launcherJar = launcherJar.toAbsolutePath().normalize();
        } else {
            removeLauncherTwice = false;
        }

        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            File file = (File) it.next();

            // Only the first normalized match is removed; clearing the flag sends any later equal
            // entry on to the name check.
            if (removeLauncherTwice && file.toPath().toAbsolutePath().normalize().equals(launcherJar)) {
                removeLauncherTwice = false;
                it.remove();
                continue;
            }

            // Locale.ENGLISH makes the lowercase conversion independent of the default locale.
            if (file.getName().toLowerCase(Locale.ENGLISH).contains("miteren")) {
                AsmUtil.logInfo(Logs.generalCategory, "Suppressing extra Miteren mod jar: %s", file);
                it.remove();
            }
        }

        return candidates;
    }

    public static List listTransformers() {
        return Transformers.list();
    }

    public static boolean hasMarkerAnnotation(Field field) {
        return field.isAnnotationPresent(FieldMarker.class);
    }

    public static boolean isLoadedClass(String name) {
        if (miteren.launch.TransformingClassLoader.loadedClassOf(miteren.launch.LaunchBootstrap.getClassLoader(), name) != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void addTransformer(String transformer) {
        Transformers.add(transformer);
    }

    public static void registerBuiltinTransformer(String className) {
        // The prefix is nine characters long, so substring(9) leaves the bare class name.
        if (className.startsWith("$wrapper.")) {
            className = className.substring(9);
        }

        switch (className) {
            // These two names are dropped and nothing is registered for them.
            case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer":
            case "net.minecraftforge.fml.common.asm.transformers.TerminalTransformer":
                return;

            case "net.minecraftforge.fml.common.asm.transformers.SideTransformer":
                // The local SideTransformer is registered instead of the named Forge class.
                Transformers.register(new SideTransformer());
                break;

            case "net.minecraftforge.fml.common.asm.transformers.DeobfuscationTransformer":
                // Registers a transformer only when Mappings is enabled; otherwise nothing is
                // added for this name.
                if (Mappings.isEnabled()) {
                    Transformers.register(Mappings.createTransformer());
                }
                break;

            default:
                // Any other name is registered by its class name through registerExternal.
                Transformers.registerExternal(className);
                break;
        }
    }

    public static String resolveName(String owner, String name) {
        return Mappings.mapName(owner, name);
    }

    public static String remapMember(String owner, String name, String desc) {
        return Mappings.mapMember(owner, name, desc);
    }

    public static String remapDescriptor(String s1, String s2, String s3) {
        return Mappings.mapDescriptor(s1, s2);
    }

    public static String toInternalName(String name) {
        return Mappings.toInternalName(name);
    }

    public static void addClassPathUrl(URL url) {
        miteren.launch.LaunchBootstrap.getClassLoader().addURL(url);
    }

    public static Class findClass(String name) {
        try {
            return Class.forName(miteren.launch.LaunchUtil.applyLibraryTransforms(miteren.launch.LaunchBootstrap.getClassLoader(), name));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static ClassLoader getClassLoader() {
        return miteren.launch.LaunchBootstrap.getClassLoader();
    }

    public static List getClassPathUrls() {
        return Arrays.asList(miteren.launch.LaunchBootstrap.getClassLoader().getURLs());
    }

    public static byte[] readClassBytes(String name) throws java.io.IOException {
        try {
            URL url;
            // Turns a binary name such as a.b.C into the resource a/b/C.class; returns null when
            // the loader has no such resource.
            if ((url = miteren.launch.LaunchBootstrap.getClassLoader().getResource(name.replace('.', '/').concat(".class"))) != null) {
                try (InputStream stream = url.openStream()) {
                    ByteArrayOutputStream out;
                    // The output buffer starts at the stream's available count, but never below
                    // 4096 bytes.
                    ArrayUtils.copy(stream, out = new ByteArrayOutputStream(Math.max(stream.available(), 4096)));
                    return out.toByteArray();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return null;
    }

    public static void initialize() {
        Mappings.init();
    }

    public static boolean isJavaAtLeast(JavaVersion version) {
        // Any major version above 8 returns true whatever version is asked for; commons-lang
        // decides only on 8 and below.
        if (getJavaMajorVersion() > 8) {
            return true;
        } else {
            return SystemUtils.isJavaVersionAtLeast(version);
        }
    }

    public static int getJavaMajorVersion() {
        try {
            // Runtime.version and major are called reflectively because they exist only from Java
            // 9 on; on older runtimes the lookup throws and the property is parsed instead.
            Object version = Runtime.class.getMethod("version").invoke(Runtime.getRuntime());
            return ((Integer) version.getClass().getMethod("major").invoke(version)).intValue();
        } catch (ReflectiveOperationException e) {
            // For "1.8", firstDot is 1 after a leading 1, so the text up to the next dot or the
            // end gives 8. For "11", firstDot is -1 and no dot follows, so the whole string gives
            // 11.
            String str = System.getProperty("java.specification.version");
            int firstDot = str.indexOf('.');
            int firstDigitEnd = str.indexOf('.', firstDot + 1);

            if (firstDigitEnd == -1) {
                firstDigitEnd = str.length();
            }

            String majorString;
            if (firstDot == 1 && str.charAt(0) == '1') {
                majorString = str.substring(firstDot + 1, firstDigitEnd);
            } else {
                majorString = str.substring(0, firstDigitEnd);
            }

            return Integer.parseInt(majorString);
        }

    }

    public static void setFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
        field.set(target, value);
    }

    public static Field makeAccessible(Field field) {
        field.setAccessible(true);
        return field;
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to the type variable is erased, so the throwable leaves unchanged and no
        // checked exception has to be declared; callers write throw sneakyThrow(e) so the compiler
        // sees the path end.
        throw (T) t;
    }
}
