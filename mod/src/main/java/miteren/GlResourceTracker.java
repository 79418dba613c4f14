package miteren;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The GL resources created and not closed yet, each with its LeakedRef. The map holds them
 * weakly, so a resource dropped unclosed is collected and its reference queued for the
 * LeakCheckThread.
 */
public final class GlResourceTracker {

    static final boolean $assertionsOff = !GlResourceTracker.class.desiredAssertionStatus();

    static final Map<Object, LeakedRef> tracked = Collections.synchronizedMap(new WeakHashMap<>());

    static final ReferenceQueue<Object> queue = new ReferenceQueue<>();

    static final Category logger = ResourceCategory.LWJGL;

    static {
        if ($assertionsOff) {
            new LeakCheckThread();
        }
    }

    private GlResourceTracker() {
    }
}
