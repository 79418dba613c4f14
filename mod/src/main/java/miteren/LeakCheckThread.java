package miteren;

/**
 * Daemon thread that starts itself; an interrupt ends it quietly, any other error is logged and
 * also ends it.
 */
final class LeakCheckThread extends Thread {

	public LeakCheckThread() {
		super("res leak checking thread");
		setDaemon(true);
		start();
	}

	@Override
	public final void run() {
		try {
			while (true) {
				LeakedRef ref = (LeakedRef) GlResourceTracker.queue.remove();
				AsmUtil.warn(GlResourceTracker.logger, "Instance of %s leaked (%s).", ref.type.getName(), ref.origin);
			}
		} catch (InterruptedException e) {
			return;
		} catch (Throwable t) {
			AsmUtil.error(GlResourceTracker.logger, "Error processing ref queue.", t);
		}
	}
}
