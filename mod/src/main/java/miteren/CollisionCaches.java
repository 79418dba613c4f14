package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * identityCache keeps the whole map behind an AtomicReference; threadCache gives each thread its
 * own value.
 */
public class CollisionCaches {
	public static final AtomicReference identityCache = new AtomicReference(new IdentityHashMap(4));
	public static final ThreadLocal threadCache = new MutablePosThreadLocal();
	public static final List noCollisions = new ArrayList();
	static final boolean assertionsOff = !CollisionCaches.class.desiredAssertionStatus();
}
