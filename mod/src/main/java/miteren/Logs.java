/*
 * Static logging holders: a General category, a replaceable sink that starts as a console sink
 * built with INFO and ERROR, and a debugLogger left null.
 */
package miteren;

public final class Logs {

    public static final Category generalCategory
            = new NamedCategory("General");
    public static LogSink logger;
    public static ModelMarker debugLogger;

    static {
        new NamedCategory("Log");
        logger = new ConsoleLogSink(LogLevel.INFO, LogLevel.ERROR);
    }
}
