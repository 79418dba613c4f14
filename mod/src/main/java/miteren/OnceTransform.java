/*
 * Base transform tracking completion in a public done flag: isDone reports it, reset clears it,
 * and any code can set it directly.
 */
package miteren;

abstract class OnceTransform implements MethodTransform {

    @Override
    public final void reset() {
        this.done = false;
    }

    @Override
    public final boolean isDone() {
        return this.done;
    }

    public OnceTransform() {
    }

    public boolean done;
}
