package miteren;

import java.util.ListIterator;

import miteren.asm.Opcodes;

final class WorldIteratorInjector extends OnceTransform {


   public WorldIteratorInjector() {
   }

   /**
    * Runs the same pattern twice. States 0 and 2 search for the matching call. States 1 and 3
    * remove aload, getfield and invokevirtual until the next astore. done is set only at the
    * second astore. Always returns false.
    */
   @Override
   public final boolean transform(ClassNodeBuilder classNode, MethodNode methodNode) {
      int state = 0;
      ListIterator iterator = ArrayUtils.listIteratorAt(methodNode.instructions, 0);

      while (iterator.hasNext()) {
         AbstractInsn insn = (AbstractInsn) iterator.next();
         if (state != 0 && state != 2) {
            if (state != 1 && state != 3) {
               continue;
            }

            int opcode;
            if ((opcode = insn.opcode) == Opcodes.ASTORE) {
               if (state++ != 3) {
                  continue;
               }

               done = true;
            } else if (opcode == Opcodes.ALOAD || opcode == Opcodes.GETFIELD || opcode == Opcodes.INVOKEVIRTUAL) {
               iterator.remove();
               continue;
            }
         } else {
            if (insn.opcode != Opcodes.INVOKEVIRTUAL || !AsmUtil.matches((MethodInsnNode) insn, ">_@-:Y5`YG-47O(O]-V=aTSetehH:@^-gW@scM=,")) {
               continue;
            }

            // Steps back over the call. A getfield must precede it, and in the second round an
            // aload before that; otherwise the search stops. The hook goes in ahead of them.
            iterator.previous();
            if (((AbstractInsn) iterator.previous()).opcode == Opcodes.GETFIELD && (state != 2 || ((AbstractInsn) iterator.previous()).opcode == Opcodes.ALOAD)) {
               iterator.add(ArrayUtils.staticCall(Constants.CHUNK_ITERATOR_HOOK, "(Lnet/minecraft/world/WorldServer;)Ljava/util/Iterator;"));
               ++state;
               continue;
            }
         }
         break;
      }

      return false;
   }
}
