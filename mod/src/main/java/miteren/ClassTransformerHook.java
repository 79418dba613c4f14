package miteren;

import miteren.launch.ClassOrigin;

/**
 * transform takes a class name and a visitor and returns a visitor; filter takes a name, a load
 * phase and a flag.
 */
public interface ClassTransformerHook
{

    public abstract Visitor transform(String s, Visitor nodeclass);

    public abstract boolean filter(String s, ClassOrigin loadphase, boolean flag);
}
