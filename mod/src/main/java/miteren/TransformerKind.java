package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;

/**
 * A kind of class transformer: the type of its transformers, and how it runs those in [from, to)
 * over one class's bytes.
 */
interface TransformerKind {
   Class transformerType();

   String transformName(String name);

   ByteBuffer transformBytes(String origName, String name, ByteBuffer buffer, ClassOrigin phase, Object[] transformers, int from, int to);
}
