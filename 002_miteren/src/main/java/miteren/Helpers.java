package miteren;

import java.util.ArrayList;
import java.util.List;

final class Helpers {
   static List toList(Object array) {
      int n = java.lang.reflect.Array.getLength(array);
      List list = new ArrayList(n);
      for (int i = 0; i < n; i++) list.add(java.lang.reflect.Array.get(array, i));
      return list;
   }

   static <T extends AbstractInsn> T copyAnnotations(T copy, AbstractInsn insn) {
      return AsmUtil.copyAnnotations(copy, insn);
   }

   static void acceptAnnotations(AbstractInsn insn, InsnVisitor visitor) {
      AsmUtil.acceptAnnotations(insn, visitor);
   }
}
