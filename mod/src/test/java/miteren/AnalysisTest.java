package miteren;

import static miteren.asm.Opcodes.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AnalysisTest {
   @Test
   void frameAnalysisFindsEachFrameAndTheMaximumStackInSlots() {
      MethodNode m = new MethodNode(ACC_STATIC, "m", "(JI)J", null, null);
      CodeLabel dead = new CodeLabel();
      m.visitOperandInsn(LLOAD, 0);
      m.visitOperandInsn(ILOAD, 2);
      m.visitInsn(I2L);
      m.visitInsn(LADD);
      m.visitInsn(LRETURN);
      m.visitLabel(dead);
      m.visitInsn(RETURN);
      m.maxLocals = 3; // maxStack stays 0: the analysis grows it
      FrameAnalysis a = new FrameAnalysis(m, "t/T");
      assertEquals("[ J . I | ]", a.frames[0].toString());
      assertEquals("[ J . I | J . I ]", a.frames[2].toString());
      assertEquals("[ J . I | J . J . ]", a.frames[3].toString());
      assertNull(a.frames[6]);
      assertEquals(4, a.maxStackSize);
   }

   @Test
   void methodRemapperMapsTheLambdasMethodAndTheNamesInTheCode() {
      NameMapper mapper = new NameMapper() {
         public String mapType(String type) {
            return type.equals("zz/a") ? "zz/Block" : type;
         }

         public String mapMethodName(String owner, String name, String desc) {
            return owner.equals("zz/a") ? "func_" + name : name;
         }
      };
      StringBuilder seen = new StringBuilder();
      InsnVisitor v = new MethodRemapper(new InsnVisitor(ASM9) {
         public void visitInvokeDynamicInsn(String name, String desc, MemberRef bsm, Object... args) {
            seen.append(name).append(' ').append(desc).append(", ");
         }

         public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
            seen.append(owner).append(' ').append(name).append(' ').append(desc);
         }
      }, mapper);
      String factory = "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodHandle;Ljava/lang/invoke/MethodType;)Ljava/lang/invoke/CallSite;";
      Object[] args = {Util.typeOf("(Lzz/a;)V"), new MemberRef(H_INVOKESTATIC, "zz/a", "b", "(Lzz/a;)V", false), Util.typeOf("(Lzz/a;)V")};
      v.visitInvokeDynamicInsn("c", "()Lzz/a;", new MemberRef(H_INVOKESTATIC, "java/lang/invoke/LambdaMetafactory", "metafactory", factory, false), args);
      v.visitMethodRedirect(INVOKEVIRTUAL, "zz/a", "d", "(Lzz/a;)V", false);
      assertEquals("func_c ()Lzz/Block;, zz/Block func_d (Lzz/Block;)V", seen.toString());
      assertEquals("(Lzz/Block;)V", args[0].toString());
      assertEquals(new MemberRef(H_INVOKESTATIC, "zz/Block", "func_b", "(Lzz/Block;)V", false), args[1]);
   }
}
