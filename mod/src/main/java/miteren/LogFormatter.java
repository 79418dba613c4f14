package miteren;

import java.io.PrintWriter;
import java.io.StringWriter;

final class LogFormatter {
    public static final LogFormatter INSTANCE = new LogFormatter();

    public LogFormatter() {
    }

    public static CharSequence format(long timeMillis, LogLevel logLevel,
                                      Category category, CharSequence message, CharSequence suffix,
                                      Throwable t) {
        // Produces one line such as "[12:30:05] [INFO] [Name]: text"; %tT renders the millis as a
        // time of day.
        var s = String.format("[%tT] [%s] [%s]: %s%n", timeMillis,
                logLevel.name(), category.getName(), message);
        // Because s already ends with a separator, the extra one leaves a blank line before the
        // suffix and trace.
        if (suffix != null || t != null) {
            var sb = new StringBuilder(s);
            sb.append(System.lineSeparator());
            if (suffix != null) {
                sb.append(suffix);
                if (t != null) {
                    sb.append(System.lineSeparator());
                }
            }
            if (t != null) {
                var sw = new StringWriter(512);
                // Closing the writer flushes the trace into sw even without autoflush.
                try (var pw = new PrintWriter(sw, false)) {
                    t.printStackTrace(pw);
                }
                sb.append(sw.getBuffer());
            }
            return sb;
        }
        return s;
    }
}
