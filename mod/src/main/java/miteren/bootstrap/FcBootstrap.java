/*
 * Bootstraps the mod inside a launcher: init requires the transforming class loader, finds the
 * game directory in the launch arguments, loads and saves the config, loads the configured
 * libraries, then installs the filter and transformers and returns the entry class name. The
 * config lives in a static field, so getConfig returns null until init has run.
 */
package miteren.bootstrap;

import miteren.AsmUtil;
import miteren.PatchTransformer;
import miteren.ClientModule;
import miteren.ConfigData;
import miteren.ConfigException;
import miteren.ConfigRegistryEntry;
import miteren.ConfigText;
import miteren.BytecodeTransformer;
import miteren.Category;
import miteren.NamedCategory;
import miteren.TransformerRunner;
import miteren.TransformFilter;
import miteren.TypeRegistry;
import miteren.launch.LaunchTarget;
import miteren.launch.TransformingClassLoader;
import miteren.launch.LaunchBootstrap;
import miteren.launch.LaunchUtil;
import miteren.LaunchTransformer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FcBootstrap {
	private static ConfigData config;

	private static final ConfigData loadConfig(String gameDirectory) {
		// Registered before any config text is applied, since applyConfig runs right after.
		TypeRegistry.converters.put(ConfigRegistryEntry.class, ConfigRegistryEntry.converter);

		ConfigData config = new ConfigData();
		try {
			ClassLoader cl = FcBootstrap.class.getClassLoader();
			ConfigText defaults, current;
			AsmUtil.applyConfig(defaults = AsmUtil.loadResourceText(cl, "miteren/config.ini"), config);
			// A null directory, as when no --gameDir argument is found, falls back to the working
			// directory.
			if (gameDirectory == null) gameDirectory = ".";
			Path cfgFile = Paths.get(gameDirectory, "config", "miteren.ini");
			if (Files.exists(cfgFile)) {
				AsmUtil.applyConfig(current = AsmUtil.readText(cfgFile), config);
				try {
					// The defaults text is passed through apply with the loaded values and
					// compared with the file's text, so the file is rewritten only when they
					// differ.
					AsmUtil.apply(config, config.getClass(), defaults);
				} catch (ReflectiveOperationException ex) {
					throw new RuntimeException(ex);
				}
				if (!defaults.equals(current)) {
					AsmUtil.writeText(defaults, cfgFile);
				}
			} else {
				// With no file yet, the config directory is created if needed and the bundled
				// defaults are written.
				if (!Files.exists(cfgFile.getParent())) Files.createDirectories(cfgFile.getParent());
				AsmUtil.writeText(defaults, cfgFile);
			}

			return config;
		} catch (IOException | ConfigException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String init(LaunchTarget args) {
		ClassLoader cl = FcBootstrap.class.getClassLoader();
		if (!(cl instanceof TransformingClassLoader)) throw new IllegalStateException("invalid classloader setup");

		String gameDirectory = null;
		for (int i = 0; i < args.arguments.size(); i++) {
			String arg = args.arguments.get(i);
			if (arg.startsWith("--gameDir=")) {
				// 10 is the length of "--gameDir=", so "--gameDir=/x" yields "/x"; only the first
				// match counts.
				gameDirectory = arg.substring(10);
				break;
			} else if (arg.equals("--gameDir") && i+1 < args.arguments.size()) {
				gameDirectory = args.arguments.get(i+1);
				break;
			}
		}
		FcBootstrap.config = loadConfig(gameDirectory);

		for (String path : config.libraryPaths) {
			AsmUtil.loadLibrary(path);
		}

		TransformingClassLoader loader = LaunchBootstrap.getClassLoader();
		LaunchUtil.setFilter(loader, new TransformFilter());
		// Added first, so it runs ahead of transformers added later.
		loader.addTransformerFirst(new TransformerRunner());

		LaunchBootstrap.getClassLoader().addTransformer(new BytecodeTransformer());
		AsmUtil.register(new LaunchTransformer((byte) 0));
		AsmUtil.register(new ClientModule());
		AsmUtil.register(new PatchTransformer());

		return "miteren.LaunchEntry";
	}

	public static ConfigData getConfig() {
		return config;
	}


	public static final Category coreComponent = new NamedCategory("Core");
}
