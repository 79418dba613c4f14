package miteren;

import java.lang.reflect.Field;

public final class ArrayUtils {

	/** The field declared by the class; made accessible when asked. */
	public static Field findField(Class<?> owner, String name, boolean accessible) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(accessible);
			return field;
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}
}
