package miteren;

import miteren.launch.ClassOrigin;
import miteren.launch.LaunchBootstrap;

/**
 * Stands for FML's side transformer: a class annotated @SideOnly for the other side fails to
 * load, and members annotated so are dropped. methodPrefix is the annotation's descriptor,
 * fieldPrefix the name of the side this launch runs.
 */
final class Prefixes implements ClassTransformerHook {
   static final String methodPrefix = "Lnet/minecraftforge/fml/relauncher/SideOnly;";
   static final String fieldPrefix = LaunchBootstrap.isClient() ? "CLIENT" : "SERVER";

   @Override
   public Visitor transform(String name, Visitor next) {
      return CoreBootstrap.newMappingEntry(name, next);
   }

   @Override
   public boolean filter(String name, ClassOrigin origin, boolean hasBytes) {
      return hasBytes;
   }
}
