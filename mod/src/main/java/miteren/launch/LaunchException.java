/*
 * IOException whose message is the reader's position description followed by the given text.
 */
package miteren.launch;

import java.io.IOException;

public final class LaunchException extends IOException {
	public LaunchException(JsonReader reader, String fmt, Object... args) {
		super(LaunchUtil.describePosition(reader).concat(String.format(fmt, args)));
	}

	/**
	 * The text does not pass through String.format, so percent signs in it stay literal.
	 */
	public LaunchException(JsonReader reader, String fmt) {
		super(LaunchUtil.describePosition(reader).concat(fmt));
	}
}
