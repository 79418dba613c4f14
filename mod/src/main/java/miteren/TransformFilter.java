package miteren;

import miteren.launch.ClassFilter;

/**
 * The classes the launch loader runs through its transformers: all but the project's own (the
 * transformers themselves, and the loader) and the prefixes Forge excludes.
 */
public final class TransformFilter implements ClassFilter {
   @Override
   public boolean accepts(String className) {
      if (className.startsWith("miteren.")) {
         return false;
      }
      for (String prefix : Transformers.exclusions) {
         if (className.startsWith(prefix)) {
            return false;
         }
      }
      return true;
   }
}
