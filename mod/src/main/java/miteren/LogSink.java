/*
 * Log destination: isLoggable filters by level, and log receives the timestamp, level, category,
 * message, details and throwable.
 */
package miteren;

public interface LogSink {

    boolean isLoggable(final LogLevel level);

    void log(final long timestamp, final LogLevel level,
            final Category category, final CharSequence message,
            final CharSequence details, final Throwable error);
}
