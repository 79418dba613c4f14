package miteren;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One entry per registered transform of a class: the key it is registered under and the transform.
 */
final class ClassEntryIterable implements Iterable<Map.Entry<String, MethodTransformer>> {
   private final ClassTransforms transforms;

   ClassEntryIterable(ClassTransforms transforms) {
      this.transforms = transforms;
   }

   @Override
   public Iterator<Map.Entry<String, MethodTransformer>> iterator() {
      List<Map.Entry<String, MethodTransformer>> entries = new ArrayList<>();
      for (Map.Entry<String, List<MethodTransformer>> e : transforms.entrySet())
         for (MethodTransformer transform : e.getValue()) entries.add(new AbstractMap.SimpleImmutableEntry<>(e.getKey(), transform));
      return entries.iterator();
   }
}
