// Stand-in for Forge's ObjectHolderRegistry (the host is not rebuilt). The core's patch replaces Modifier.isFinal(mods) by a call on the field in local 9.
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class ObjectHolderRegistry {
    private void scanClassForFields(Map<String, String> classModIds, String className, String value, boolean extractFromValue) throws ClassNotFoundException {
        Class<?> clazz = Class.forName(className);
        for (Field f : clazz.getFields()) {
            int mods = f.getModifiers();
            if (Modifier.isStatic(mods) && Modifier.isFinal(mods)) classModIds.put(f.getName(), value);
        }
    }
}
