package miteren;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import miteren.asm.Opcodes;

/**
 * Instruction list helpers of InlineTransformer, and the hook call it splices into methods.
 */
final class CodeUtil {
   /**
    * The call of the static hook target ("owner/name"). With trackLocals the hook is given this (in
    * an instance method) and the method's arguments. Code that stands as the whole body, because of
    * REPLACE or because the method has no code yet, returns the hook's result; elsewhere the hook
    * returns nothing.
    */
   static MethodWriter buildCode(ClassNodeBuilder cls, MethodNode method, String target, int mode, boolean trackLocals, boolean enabled, boolean second) {
      MethodWriter code = new MethodWriter();
      String args = "";
      if (trackLocals) {
         int slot = 0;
         if ((method.access & Opcodes.ACC_STATIC) == 0) {
            code.add(new VarInsnNode(Opcodes.ALOAD, slot++));
            args = "L" + cls.name + ";";
         }
         for (Object arg : AsmUtil.argumentTypes(method.desc)) {
            code.add(new VarInsnNode(AsmUtil.loadOpcode((String) arg), slot));
            slot += AsmUtil.sizeOf((String) arg);
            args += arg;
         }
      }
      boolean body = mode == Mode.REPLACE || method.instructions.size == 0;
      String result = body ? AsmUtil.returnType(method.desc) : "V";
      code.add(ArrayUtils.staticCall(target, "(" + args + ")" + result));
      if (body) code.add(AsmUtil.returnInsn(result));
      return code;
   }

   /** Values taken from and put on the operand stack; a long or double counts as one value. */
   static StackEffect stackEffect(AbstractInsn insn) {
      int op = insn.opcode;
      String desc = insn instanceof MethodInsnNode ? ((MethodInsnNode) insn).descriptor : insn instanceof InvokeDynamicInsn ? ((InvokeDynamicInsn) insn).desc : null;
      if (desc != null) return new StackEffect(AsmUtil.argumentTypes(desc).size() + (op == Opcodes.INVOKESTATIC || op == Opcodes.INVOKEDYNAMIC ? 0 : 1), desc.endsWith(")V") ? 0 : 1);
      if (op >= Opcodes.DUP && op <= Opcodes.SWAP) return new StackEffect("1232342".charAt(op - Opcodes.DUP) - '0', "2344562".charAt(op - Opcodes.DUP) - '0');
      if (op >= Opcodes.GETSTATIC && op <= Opcodes.PUTFIELD) return new StackEffect("0112".charAt(op - Opcodes.GETSTATIC) - '0', "1010".charAt(op - Opcodes.GETSTATIC) - '0');
      if (op == Opcodes.MULTIANEWARRAY) return new StackEffect(((LineInsn) insn).line, 1);
      if (op <= 0 || op == Opcodes.IINC || op == Opcodes.GOTO || op == Opcodes.RET || op == Opcodes.RETURN) return new StackEffect(0, 0);
      if (op <= 45 || op == Opcodes.JSR || op == Opcodes.NEW) return new StackEffect(0, 1);
      if (op >= Opcodes.IASTORE && op <= Opcodes.SASTORE) return new StackEffect(3, 0);
      if (op == Opcodes.POP2 || op >= Opcodes.IF_ICMPEQ && op <= Opcodes.IF_ACMPNE) return new StackEffect(2, 0);
      if (op <= Opcodes.SALOAD || op >= Opcodes.IADD && op <= Opcodes.DREM || op >= Opcodes.ISHL && op <= Opcodes.LXOR || op >= Opcodes.LCMP && op <= Opcodes.DCMPG) return new StackEffect(2, 1);
      if (op >= Opcodes.INEG && op <= Opcodes.I2S || op >= Opcodes.NEWARRAY && op <= Opcodes.INSTANCEOF && op != Opcodes.ATHROW) return new StackEffect(1, 1);
      return new StackEffect(1, 0);
   }

   /** A return of any kind, or athrow. */
   static boolean isExitOpcode(int opcode) {
      return opcode >= Opcodes.IRETURN && opcode <= Opcodes.RETURN || opcode == Opcodes.ATHROW;
   }

   /** Whether count has reached limit: the done query of InlineTransformer. */
   static boolean isBelow(int count, int limit) {
      return limit <= count;
   }

   /** A copy of the list, with labels of its own. */
   static MethodWriter copy(MethodWriter list) {
      Map labels = new HashMap();
      for (AbstractInsn insn = list.first; insn != null; insn = insn.next) if (insn instanceof LabelNode) labels.put(insn, new LabelNode());
      MethodWriter copy = new MethodWriter();
      for (AbstractInsn insn = list.first; insn != null; insn = insn.next) copy.add(insn.clone(labels));
      return copy;
   }


   static int indexOf(MethodWriter list, AbstractInsn insn) {
      return list.indexOf(insn);
   }

   static void clear(MethodWriter list) {
      list.clear();
   }

   static void append(MethodWriter list, MethodWriter code) {
      list.add(code);
   }

   static void add(MethodWriter list, AbstractInsn insn) {
      list.add(insn);
   }

   static void insertBefore(MethodWriter list, AbstractInsn at, MethodWriter code) {
      list.insertBefore(at, code);
   }


}
