/*
 * URL class loader that reads class bytes itself, runs them through registered transformers, and
 * defines the result with a code source chosen by the origin recorded for the jar or directory
 * holding the class. URLs enter through addUrlInContext or addURL, which record the origin in
 * contextByUrl before the URL becomes searchable. findClass maps the requested name to a resource
 * name, reads and transforms the bytes, defines the package, then defines the class. Native
 * libraries are searched for in the paths given to the constructor.
 */
package miteren.launch;

import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class TransformingClassLoader extends URLClassLoader {
	public ClassFilter classFilter;
	/**
	 * Keyed by the jar-file or directory URL that findClass derives, not by the URL of the class
	 * resource.
	 */
	public final ConcurrentMap<URL, ClassOrigin> contextByUrl = new ConcurrentHashMap<>();
	/**
	 * Copy-on-write: the adders build a new array under the lock and replace the reference, so a
	 * load in progress keeps the snapshot it read.
	 */
	public volatile ClassTransformer[] transformers = new ClassTransformer[0];
	private List<Path> libraryPaths;

	static {
		// Locks per class name instead of on the loader, so different classes can load
		// concurrently.
		registerAsParallelCapable();
	}

	/**
	 * add returns false for names already present, so a not-found trace prints at most once per
	 * name, and never for names in the starting set.
	 */
	private static Set reportedClassNames = LaunchUtil.ignoredClassNames();
	public ContextResolver contextResolver;
	/**
	 * Names whose findClass is running; meeting the same name again means a circular load.
	 */
	private Set loadingClasses = Collections.newSetFromMap(new ConcurrentHashMap());

	public final synchronized void addTransformer(ClassTransformer transformer) {
		transformers = Arrays.copyOf(transformers, transformers.length + 1);
		transformers[transformers.length - 1] = transformer;
	}

	public static void addUrlInContext(TransformingClassLoader loader, URL url, ClassOrigin origin) {
		// The URL is replaced before use, so the same URL serves as the contextByUrl key and as
		// the search-path entry.
		url = LaunchUtil.copyJarToTemp(url);
		// The origin is recorded before the URL is searchable, so a class found through it already
		// has an origin.
		LaunchUtil.putContext(loader, url, origin);
		loader.superAddURL(url);
	}

	public final synchronized void addTransformerFirst(ClassTransformer transformer) {
		ClassTransformer[] newTransformers = new ClassTransformer[transformers.length + 1];
		newTransformers[0] = transformer;
		System.arraycopy(transformers, 0, newTransformers, 1, transformers.length);
		transformers = newTransformers;
	}

	private static void ensurePackage(TransformingClassLoader loader, String className, Manifest manifest, URL url) {
		// A class in the default package gets no Package.
		int lastDot = className.lastIndexOf('.');
		if (lastDot == -1) {
			return;
		}
		String packageName = className.substring(0, lastDot);
		Package pkg = loader.getPackage(packageName);
		if (pkg != null) {
			// An existing package is not redefined; it only goes through LaunchUtil.checkSealed.
			LaunchUtil.checkSealed(pkg, manifest, url);
			return;
		}
		{
			try {
				if (manifest != null) {
					loader.definePackage(packageName, manifest, url);
				} else {
					// With no manifest, the package is defined with every attribute null.
					loader.definePackage(packageName, null, null, null, null, null, null, null);
				}
			} catch (IllegalArgumentException exception) {
				// another thread may have defined the package in the meantime
				pkg = loader.getPackage(packageName);
				if (pkg != null) {
					LaunchUtil.checkSealed(pkg, manifest, url);
				} else {
					// definePackage failed and no package exists, so the failure was not a race.
					throw exception;
				}
			}
		}
	}

	public TransformingClassLoader(Collection<Path> libraryPaths) {
		super(new URL[0]);
		// Elements are copied, so later changes to the caller's collection do not affect lookups.
		this.libraryPaths = new CopyOnWriteArrayList<>(libraryPaths);
	}

	public final Class findClass(String name) throws ClassNotFoundException {
		try {
			// Set before anything can fail, so the catch block can name both forms.
			String unmappedName = name;
			try {
				if (LaunchUtil.isAllowed(this, name)) {
					// Allowed names skip transformation and origins and use the plain
					// URLClassLoader lookup.
					return super.findClass(name);
				}
				if (!loadingClasses.add(name)) {
					throw new IllegalStateException("circular class load of " + name);
				}
				ClassTransformer[] transformers = this.transformers;
				// mapName runs from the last transformer to the first, the reverse of transform
				// order; with [A, B] the name goes through B, then A.
				for (int i = transformers.length - 1; i >= 0; i--) {
					unmappedName = transformers[i].mapName(unmappedName);
				}
				// keep the original instance so identity comparisons below still hold
				if (unmappedName != name && unmappedName.equals(name)) {
					unmappedName = name;
				}
				// For example "a.b.C" becomes "a/b/C.class".
				String resourceName = unmappedName.replace('.', '/') + ".class";
				ByteBuffer classBytes = null;
				ClassOrigin context = null;
				CodeSource source = null;
				Manifest manifest = null;
				// Only this loader's own URLs are searched; if nothing is found, the bytes stay
				// null and transformers may still supply them.
				URL resourceUrl = findResource(resourceName);
				URL url = null;
				if (resourceUrl != null) {
					URLConnection connection = resourceUrl.openConnection();
					classBytes = LaunchUtil.readAllBytes(connection);
					CodeSigner[] codeSigners = null;
					if (connection instanceof JarURLConnection) {
						JarURLConnection jarConnection = (JarURLConnection) connection;
						JarFile jarFile = jarConnection.getJarFile();
						// For a jar entry, the key is the jar file's URL, and the manifest and
						// signers come from the jar.
						url = jarConnection.getJarFileURL();
						manifest = jarFile.getManifest();
						codeSigners = jarFile.getJarEntry(resourceName).getCodeSigners();
					} else if (resourceUrl.getProtocol().equals("file")) {
						String path = resourceUrl.getPath();
						// A directory class is keyed by its directory: path
						// "/x/classes/a/b/C.class" with resource "a/b/C.class" gives
						// "/x/classes/". The '/' check rejects a partial segment match.
						if (path.endsWith(resourceName) && path.charAt(path.length() - resourceName.length() - 1) == '/') {
							url = new URL(resourceUrl, path.substring(0, path.length() - resourceName.length()));
						} else {
							System.err.printf("Invalid url path: %s%n", path);
							url = resourceUrl;
						}
					} else {
						url = resourceUrl;
					}
					context = contextByUrl.get(url);
					if (context == null) {
						// An unregistered URL is logged once per load and treated as misc.
						System.err.printf("No context for %s%n", url);
						context = ClassOrigin.misc;
					}
					if (contextResolver != null) {
						context = contextResolver.resolveContext(context, name);
					}
					// Minecraft and forge classes get the container URL with no signers; misc
					// classes outside development get the class's own resource URL; all others get
					// the container URL with signers.
					if (context == ClassOrigin.minecraft || context == ClassOrigin.forge) {
						source = new CodeSource(url, (CodeSigner[]) null);
					} else if (context == ClassOrigin.misc && !LaunchBootstrap.isDevelopment()) {
						source = new CodeSource(resourceUrl, codeSigners);
					} else {
						source = new CodeSource(url, codeSigners);
					}
				} else {
					// A class with no resource has a null source, URL and manifest.
					context = ClassOrigin.missing;
				}
				String mappedName = name;
				// Runs only for minecraft classes whose name every mapName left unchanged; a class
				// already defined under the name computed by LaunchUtil.applyTransforms is
				// returned instead of defining another.
				if (context == ClassOrigin.minecraft && mappedName == unmappedName) {
					mappedName = LaunchUtil.applyTransforms(mappedName, transformers);
					if (mappedName == name || !mappedName.equals(name)) {
						Class equalClass = findLoadedClass(mappedName);
						if (equalClass != null) {
							return equalClass;
						}
					} else {
						// An equal but distinct string is swapped for the original instance.
						mappedName = name;
					}
				}
				for (ClassTransformer transformer : transformers) {
					// Each transformer receives the previous one's output, so both order and a
					// null result carry forward.
					classBytes = transformer.transform(mappedName, unmappedName, classBytes, context);
				}
				if (classBytes == null) {
					// This exact message lets the catch block tell its own not-found error from
					// other failures.
					throw new ClassNotFoundException(LaunchUtil.classNotFoundMessage(name, unmappedName));
				}
				if (context != ClassOrigin.minecraft) {
					ensurePackage(this, mappedName, manifest, url);
				} else {
					// Minecraft classes get a package without the manifest's attributes.
					ensurePackage(this, mappedName, null, url);
				}
				// The bytes must describe a class named mappedName; otherwise defineClass throws,
				// and the catch block wraps the error.
				return defineClass(mappedName, classBytes, source);
			} catch (Throwable throwable) {
				ClassNotFoundException exception;
				// The loader's own not-found exception is rethrown unchanged and printed only for
				// the first report of a name; any other Throwable, Errors included, is wrapped
				// with its cause and printed every time.
				if (throwable.getClass() == ClassNotFoundException.class && (exception = (ClassNotFoundException) throwable).getMessage() != null && exception.getMessage().equals(LaunchUtil.classNotFoundMessage(name, unmappedName))) {
					if (reportedClassNames.add(name)) {
						exception.printStackTrace();
					}
				} else {
					exception = new ClassNotFoundException("error loading class " + LaunchUtil.describeAlias(name, unmappedName), throwable);
					exception.printStackTrace();
				}
				throw exception;
			}
		} finally {
			// Clearing the mark lets a later attempt retry the name after a failure.
			loadingClasses.remove(name);
		}
	}

	public final String findLibrary(String name) {
		// For example "foo" becomes "libfoo.so" on Linux or "foo.dll" on Windows; the first listed
		// path holding the file wins.
		name = System.mapLibraryName(name);
		for (Path libraryPath : libraryPaths) {
			Path libraryFile = libraryPath.resolve(name);
			if (Files.exists(libraryFile)) {
				return libraryFile.toString();
			}
		}
		// Null lets the JVM fall back to its own library search.
		return null;
	}

	public final void addURL(URL url) {
		// Overridden so URLs added through the inherited entry point still get an origin and pass
		// through the same copy step.
		addUrlInContext(this, url, ClassOrigin.misc);
	}

	public static Class loadedClassOf(TransformingClassLoader loader, String name) {
		// Exposes the protected lookup; returns null if this loader has not defined the name.
		return loader.findLoadedClass(name);
	}

	private void superAddURL(URL url) {
		// Calls the inherited method directly, because the override above routes back through
		// addUrlInContext and would loop forever.
		super.addURL(url);
	}
}
