/*
 * Contract for a component that can be started and later stopped.
 */
package miteren;

public interface Lifecycle {

    void start();

    void stop();
}
