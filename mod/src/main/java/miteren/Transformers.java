package miteren;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import miteren.launch.LaunchBootstrap;

/**
 * The class transformers and exclusions Forge registers with LaunchClassLoader, held for the
 * project's loader: transformers of a kind AsmUtil knows run through it, and the excluded name
 * prefixes are left untransformed by TransformFilter.
 */
final class Transformers {
   static final List transformers = new CopyOnWriteArrayList();
   static final List<String> exclusions = new CopyOnWriteArrayList<>();

   static List list() {
      return transformers;
   }

   static void add(String prefix) {
      exclusions.add(prefix);
   }

   static void register(Object transformer) {
      transformers.add(transformer);
      AsmUtil.register(transformer);
   }

   /** Forge's own transformers are instantiated from the launch loader and listed. */
   static void registerExternal(String className) {
      try {
         transformers.add(Class.forName(className, true, LaunchBootstrap.getClassLoader()).getConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
         AsmUtil.error(Logs.generalCategory, "Can't register transformer " + className, e);
      }
   }
}
