// Stand-in for Forge's EnumHelper (the host is not rebuilt): the members the core's patch rewrites.
package net.minecraftforge.common.util;

import java.lang.reflect.Field;

public class EnumHelper {
    private static boolean isSetup = true;

    private static void testEnum(Class<?> enumType, Class<?>[] paramTypes) {}

    private static void setFailsafeFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
        field.set(target, value);
    }
}
