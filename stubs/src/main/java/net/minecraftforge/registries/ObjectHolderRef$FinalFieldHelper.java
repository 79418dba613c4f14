// Stand-in for Forge's ObjectHolderRef.FinalFieldHelper (the host is not rebuilt), named by the core's patch with '$'.
package net.minecraftforge.registries;

import java.lang.reflect.Field;

class ObjectHolderRef$FinalFieldHelper {
    static Field makeWritable(Field f) {
        f.setAccessible(true);
        return f;
    }

    static void setField(Field field, Object instance, Object value) throws IllegalAccessException {
        field.set(instance, value);
    }
}
