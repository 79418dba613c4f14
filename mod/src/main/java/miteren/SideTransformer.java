package miteren;

import miteren.launch.ClassOrigin;
import miteren.launch.LaunchBootstrap;

/**
 * Stands for FML's side transformer: a class annotated @SideOnly for the other side fails to
 * load, and members annotated so are dropped. sideOnlyDescriptor is the annotation's descriptor,
 * side the name of the side this launch runs.
 */
final class SideTransformer implements ClassTransformerHook {
   static final String sideOnlyDescriptor = "Lnet/minecraftforge/fml/relauncher/SideOnly;";
   static final String side = LaunchBootstrap.isClient() ? "CLIENT" : "SERVER";

   @Override
   public Visitor transform(String name, Visitor next) {
      return CoreBootstrap.newSideVisitor(name, next);
   }

   @Override
   public boolean filter(String name, ClassOrigin origin, boolean hasBytes) {
      return hasBytes;
   }
}
