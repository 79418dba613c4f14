package miteren;

/**
 * The server loop's record of skipped ticks: lag is logged at most once per resetIntervalNanos
 * (15 s); a negative interval turns the record off.
 */
final class TickClock {
    static long lastResetNanos;
    static long resetIntervalNanos = 15_000_000_000L;
    static long skipNanos;
    static int skippedTicks;
}
