package miteren;

import java.util.Map;

/**
 * The values of each block property as an array, replaced as a whole when a property is added
 * (BbcodeNode.cachePropertyValues).
 */
final class PropertyValueCache {
    static volatile Map cache = new Table(16);
}
