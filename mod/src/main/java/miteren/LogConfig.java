/*
 * Global logging settings: an EnumMap keyed by ResourceCategory, and an enabled flag that starts
 * false.
 */
package miteren;

import java.util.EnumMap;
import java.util.Map;

public class LogConfig {

    public static final Map levelsByType = new EnumMap(ResourceCategory.class);
    public static boolean enabled;
}
