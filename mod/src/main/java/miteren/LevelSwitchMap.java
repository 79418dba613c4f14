package miteren;

final class LevelSwitchMap {
	/**
	 * Maps LogLevel ordinals to case numbers 1 to 5; a level whose constant is missing stays 0 and
	 * matches no case.
	 */
	public static final int[] $SwitchMap$miteren$LogLevel = new int[LogLevel.values().length];

	static {
		try {
			$SwitchMap$miteren$LogLevel[LogLevel.ERROR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$miteren$LogLevel[LogLevel.WARN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$miteren$LogLevel[LogLevel.INFO.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$miteren$LogLevel[LogLevel.DEBUG.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$miteren$LogLevel[LogLevel.TRACE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
	}
}
