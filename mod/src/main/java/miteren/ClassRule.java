package miteren;

import java.util.Collections;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
class ClassRule implements MethodTransform {

    public final String name;
    public final Map attributes;
    private boolean loaded;

    public ClassRule(String name) {
        this(name, Collections.emptyMap());
    }

    public ClassRule(String name, Map attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    @Override
    public final boolean transform(ClassNodeBuilder n, MethodNode e) {
        ClassReader r;
        // With no readable bytes for name, the node is left untouched and loaded keeps its value.
        if ((r = ArrayUtils.readerFor(name)) == null) {
            return false;
        }

        // Outer, annotation, inner-class and member data are cleared first so the reader rebuilds
        // them instead of adding to the old class.
        n.outerMethodDesc = null;
        n.outerMethod = null;
        n.outerClass = null;
        n.invisibleAnnotations = null;
        n.visibleAnnotations = null;
        n.invisibleTypeAnnotations = null;
        n.visibleTypeAnnotations = null;
        n.innerClasses.clear();

        n.fields.clear();
        n.methods.clear();

        ArrayUtils.accept(r, new RemapContext(this, n, n), 0);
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
