package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;

/**
 * Runs the transformers registered with AsmUtil.register over each class the launch loader
 * defines, in the order they were registered: each run of neighbours of one kind goes through
 * that kind in one pass.
 */
final class KindTransformer implements miteren.launch.ClassTransformer {
   private static final TransformerKind[] kinds = {new ClassTransformer(), new TreeTransformer()};

   public final String mapName(String name) {
      return name;
   }

   public final String unmapName(String name) {
      return name;
   }

   public final ByteBuffer transform(String name, String path, ByteBuffer buffer, ClassOrigin origin) {
      Object[] transformers = AsmUtil.transformers.toArray();
      for (int from = 0, to; from < transformers.length; from = to) {
         TransformerKind kind = kindOf(transformers[from]);
         for (to = from + 1; to < transformers.length && kindOf(transformers[to]) == kind; to++);
         buffer = kind.transformBytes(name, name, buffer, origin, transformers, from, to);
      }
      return buffer;
   }

   private static TransformerKind kindOf(Object transformer) {
      for (TransformerKind kind : kinds) if (kind.transformerType().isInstance(transformer)) return kind;
      throw new IllegalArgumentException("no transformer kind for " + transformer);
   }
}
