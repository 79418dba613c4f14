package miteren;

import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

/**
 * The handler of the mod's event bus: an exception thrown by a subscriber goes to the mod's log.
 */
final class ExceptionHandlerStub implements SubscriberExceptionHandler {

	private ExceptionHandlerStub() {
	}

	ExceptionHandlerStub(byte unused) {
		this();
	}

	@Override
	public final void handleException(Throwable exception, SubscriberExceptionContext context) {
		AsmUtil.logFormatted(Logs.generalCategory, "Exception in %s", context.getSubscriberMethod(), exception);
	}
}
