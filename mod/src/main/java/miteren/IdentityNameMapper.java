package miteren;

/**
 * Every mapping returns a name unchanged. The two- and three-argument forms return their second
 * argument.
 */
final class IdentityNameMapper implements PathResolver {
	@Override
	public final String resolvePath(String filePath) {
		return filePath;
	}

	@Override
	public final String resolvePath(String file, String entityName) {
		return entityName;
	}

	@Override
	public final String resolvePath(String file, String entityName, String loader) {
		return entityName;
	}
}
