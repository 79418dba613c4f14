/*
 * Forwards log records to the Log4j logger named "Miteren". The level is mapped through
 * CoreBootstrap.toLog4jLevel and the category name becomes a Log4j marker. isLoggable accepts
 * every level, so any filtering happens in Log4j.
 */
package miteren;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.MarkerManager;

final class Log4jLoggerAdapter
implements LogSink
{
    public Log4jLoggerAdapter()
    {
    }

    public Log4jLoggerAdapter(byte unused)
    {
        this();
    }

    @Override
    public final boolean isLoggable(LogLevel level)
    {
        return true;
    }

    @Override
    public final void log(long timestamp, LogLevel level, Category category, CharSequence message, CharSequence details, Throwable error)
    {
        logger.log(CoreBootstrap.toLog4jLevel(level), MarkerManager.getMarker(category.getName()), message, error);
    }

    private Logger logger = LogManager.getLogger("Miteren");
}
