package miteren;

/**
 * Resolves from a file and entity name, with an optional loader, or from one path.
 */
public interface PathResolver {

    String resolvePath(String file, String entityName);

    String resolvePath(String file, String entityName, String loader);

    String resolvePath(String filePath);

}
