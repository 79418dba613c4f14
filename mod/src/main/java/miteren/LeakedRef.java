package miteren;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

/**
 * Queued when its resource was collected before it was closed, which clears the reference:
 * LeakCheckThread then reports the resource's type and where it was created.
 */
public class LeakedRef extends PhantomReference<Object> {

    public final Class<?> type;

    /** The caller of the resource's constructor. */
    public final StackTraceElement origin;

    public LeakedRef(Object resource, ReferenceQueue<Object> queue) {
        super(resource, queue);
        this.type = resource.getClass();
        // Frame 0 is this constructor, 1 the resource's.
        this.origin = new Throwable().getStackTrace()[2];
    }
}
