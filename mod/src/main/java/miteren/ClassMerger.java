/*
 * Replaces a class node's contents with those of another class read by name. transform clears the
 * target's enclosing-method data, annotations, inner classes, fields and methods, then reads the
 * named class through a RemapContext into the target. loaded records that a merge happened until
 * reset clears it.
 */
package miteren;

import java.util.Collections;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
class ClassMerger implements MethodTransform {

    public final String name;
    public final Map attributes;
    private boolean loaded;

    public ClassMerger(String name) {
        // Defaults to an empty, immutable attribute map.
        this(name, Collections.emptyMap());
    }

    public ClassMerger(String name, Map attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    @Override
    public final boolean transform(ClassNodeBuilder classNode, MethodNode method) {
        ClassReader reader;
        // If no reader exists for name, the target is left untouched and loaded keeps its value;
        // transform returns false on both paths.
        if ((reader = ArrayUtils.readerFor(name)) == null) {
            return false;
        }

        classNode.outerMethodDesc = null;
        classNode.outerMethod = null;
        classNode.outerClass = null;
        classNode.invisibleAnnotations = null;
        classNode.visibleAnnotations = null;
        classNode.invisibleTypeAnnotations = null;
        classNode.visibleTypeAnnotations = null;
        classNode.innerClasses.clear();

        classNode.fields.clear();
        classNode.methods.clear();

        // RemapContext is given this merger and the target node twice, and the class is read with
        // flag 0.
        ArrayUtils.accept(reader, new RemapContext(this, classNode, classNode), 0);
        loaded = true;
        return false;
    }

    @Override
    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final void reset() {
        loaded = false;
    }
}
