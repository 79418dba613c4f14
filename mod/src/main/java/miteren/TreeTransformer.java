package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;

/**
 * The tree kind: the Transformers that accept a class edit one node read from its bytes, which are
 * written again only when one of them reports a change.
 */
final class TreeTransformer implements TransformerKind {
   public final Class transformerType() {
      return Transformer.class;
   }

   public final String transformName(String name) {
      return name;
   }

   public final ByteBuffer transformBytes(String origName, String name, ByteBuffer buffer, ClassOrigin phase, Object[] transformers, int from, int to) {
      if (buffer == null) return null;
      ClassNodeBuilder node = null;
      boolean changed = false;
      for (int i = from; i < to; i++) {
         Transformer transformer = (Transformer) transformers[i];
         if (transformer.shouldTransform(origName, phase, true)) {
            if (node == null) node = ArrayUtils.readClass(buffer);
            changed |= transformer.transform(origName, node);
         }
      }
      return changed ? ArrayUtils.writeClass(node, buffer) : buffer;
   }
}
