package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * identityCache keeps the whole map behind an AtomicReference; threadCache gives each thread its
 * own value.
 */
public class ResourceTracker {
	public static final AtomicReference identityCache = new AtomicReference(new IdentityHashMap(4));
	public static final ThreadLocal threadCache = new MutablePosThreadLocal();
	public static final List pending = new ArrayList();
	static final boolean assertionsOff = !ResourceTracker.class.desiredAssertionStatus();
}
