package miteren;

/**
 * Every mapping returns a name unchanged. The two- and three-argument forms return their second
 * argument.
 */
final class IdentityNameMapper implements PathResolver {
	@Override
	public final String resolvePath(String paramString) {
		return paramString;
	}

	@Override
	public final String resolvePath(String paramString1, String paramString2) {
		return paramString2;
	}

	@Override
	public final String resolvePath(String paramString1, String paramString2, String paramString3) {
		return paramString2;
	}
}
