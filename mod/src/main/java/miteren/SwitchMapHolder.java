/*
 * Maps each AccessModifier ordinal to a fixed case number from 1 to 6 and leaves 0 in unset slots,
 * so a switch can index the array by ordinal. Each assignment is wrapped separately, so a
 * NoSuchFieldError for one constant skips only that entry.
 */
package miteren;

final class SwitchMapHolder {
	public static final int[] $SwitchMap$miteren$AccessModifier = new int[AccessModifier.values().length];

	static {
		try {
			$SwitchMap$miteren$AccessModifier[AccessModifier.Public.ordinal()] = 1;
		}
		catch(NoSuchFieldError ignored) {}
		try {
			$SwitchMap$miteren$AccessModifier[AccessModifier.Protected.ordinal()] = 2;
		}
		catch(NoSuchFieldError ignored) {}
		try {
			$SwitchMap$miteren$AccessModifier[AccessModifier.Default.ordinal()] = 3;
		}
		catch(NoSuchFieldError ignored) {}
		try {
			$SwitchMap$miteren$AccessModifier[AccessModifier.Private.ordinal()] = 4;
		}
		catch(NoSuchFieldError ignored) {}
		try {
			$SwitchMap$miteren$AccessModifier[AccessModifier.Final.ordinal()] = 5;
		}
		catch(NoSuchFieldError ignored) {}
		try {
			$SwitchMap$miteren$AccessModifier[AccessModifier.UnFinal.ordinal()] = 6;
		}
		catch(NoSuchFieldError ignored) {}
	}
}
