package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;
import miteren.launch.ClassTransformer;

/**
 * The launch loader's first transformer: runs each kind's registered transformers (AsmUtil.register)
 * over the class.
 */
public final class TransformerRunner implements ClassTransformer {
   @Override
   public String mapName(String name) {
      for (TransformerKind kind : AsmUtil.transformerKinds) {
         name = kind.transformName(name);
      }
      return name;
   }

   @Override
   public String unmapName(String name) {
      return name;
   }

   @Override
   public ByteBuffer transform(String name, String path, ByteBuffer buffer, ClassOrigin origin) {
      for (int i = 0; i < AsmUtil.transformerKinds.length; i++) {
         Object[] registered = AsmUtil.registeredTransformers[i].toArray();
         if (registered.length > 0) {
            buffer = AsmUtil.transformerKinds[i].transformBytes(name, path, buffer, origin, registered, 0, registered.length);
         }
      }
      return buffer;
   }
}
