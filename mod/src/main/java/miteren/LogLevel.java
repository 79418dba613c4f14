/*
 * Five severity levels from ERROR to TRACE; a private array repeats them in declaration order.
 */
package miteren;

public enum LogLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE;

    private static LogLevel[] levels = new LogLevel[]{
        ERROR, WARN, INFO, DEBUG, TRACE
    };
}
