/*
 * Casts each accepted object to String and hands it to Helpers.log; non-String input throws
 * ClassCastException.
 */
package miteren;

import java.util.function.Consumer;

final class LogConsumer implements Consumer {

    public LogConsumer() {
    }

    @Override
    public final void accept(Object message) {
        Helpers.log((String) message);
    }
}
