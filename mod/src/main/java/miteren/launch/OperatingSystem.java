/*
 * Platforms with their native-library file extension and a name; Unknown has an empty extension.
 */
package miteren.launch;

public enum OperatingSystem {
	Linux("so", "linux"), MacOs("dylib", "osx"), Windows("dll", "windows"), Unknown("", "unknown");
	public final String extension;
	public final String osName;
	private static OperatingSystem[] allValues;

	static {
		// values() builds a new array on every call, so it is read once here.
		allValues = values();
	}

	private OperatingSystem(String extension, String osName) {
		this.extension = extension;
		this.osName = osName;
	}
}
