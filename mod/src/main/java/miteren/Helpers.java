package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import miteren.asm.Opcodes;

/**
 * Shared static helpers; this part steps the iterators of Table.
 */
public final class Helpers {

	private Helpers() {
	}

	/** Steps a MapIterator onto the next occupied slot, which currentIndex then names. */
	public static void advance(MapIterator it) {
		if (it.nextIndex == -1) {
			AsmUtil.advance(it);
		}
		if (it.nextIndex >= it.map.keys.length) {
			throw new NoSuchElementException("no additional elements to fetch");
		}
		it.currentIndex = it.nextIndex;
		it.nextIndex = -1;
	}

	/** Logs a message handed to the quirk consumer (LogConsumer) in the general category. */
	public static void log(String message) {
		AsmUtil.logInfo(Logs.generalCategory, message);
	}

	/** a / b rounded up. */
	static int divide(int a, int b) {
		return (a + b - 1) / b;
	}

   static List toList(Object array) {
      int n = java.lang.reflect.Array.getLength(array);
      List list = new ArrayList(n);
      for (int i = 0; i < n; i++) list.add(java.lang.reflect.Array.get(array, i));
      return list;
   }



   static List argumentTypes(String desc) {
      return AsmUtil.argumentTypes(desc);
   }


   static int typeSize(String desc) {
      return AsmUtil.sizeOf(desc);
   }


   /** The constant 0 or null of the type. */
   static InsnNode loadDefaultInsn(String desc) {
      switch (desc.charAt(0)) {
         case 'J': return new InsnNode(Opcodes.LCONST_0);
         case 'F': return new InsnNode(Opcodes.FCONST_0);
         case 'D': return new InsnNode(Opcodes.DCONST_0);
         case 'L': case '[': return new InsnNode(Opcodes.ACONST_NULL);
         default: return new InsnNode(Opcodes.ICONST_0);
      }
   }

   static void add(MethodWriter list, AbstractInsn insn) {
      list.add(insn);
   }

   static void clear(MethodWriter list) {
      list.clear();
   }


   /** The key of a field or method name; owner and name are as the instruction holds them. */
   static String fieldKey(String owner, String name, String desc) {
      return AsmHelper.methodKey(owner, name, desc);
   }

   static String methodKey(String owner, String name, String desc) {
      return AsmHelper.methodKey(owner, name, desc);
   }


   /** The class names the patches see are the mapped ones already. */
   static String mapClassName(String name) {
      return name;
   }

   static String descSuffix(String desc) {
      return AsmHelper.descKey(desc);
   }

   static void addAll(MethodWriter list, MethodWriter insns) {
      list.add(insns);
   }


   static void insertBefore(MethodWriter list, AbstractInsn at, MethodWriter insns) {
      list.insertBefore(at, insns);
   }

   static boolean reached(int count, int limit) {
      return count >= limit;
   }

   /** The descriptor with each class name in it mapped. */
   static String remapMethodDesc(NameMapper mapper, String desc) {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("L([^;]+);").matcher(desc);
      StringBuffer out = new StringBuffer();
      while (m.find()) m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement('L' + mapper.mapType(m.group(1)) + ';'));
      return m.appendTail(out).toString();
   }

   /** A constant with its names mapped: a type's descriptor, a handle's owner, name and descriptor. */
   static Object remapValue(NameMapper mapper, Object value) {
      if (value instanceof PrimitiveType) return Util.typeOf(remapMethodDesc(mapper, AsmUtil.describe((PrimitiveType) value)));
      if (!(value instanceof MemberRef)) return value;
      MemberRef h = (MemberRef) value;
      String name = h.opcode <= 4 ? mapper.mapFieldName(h.owner, h.name) : mapper.mapMethodName(h.owner, h.name, h.desc);
      return new MemberRef(h.opcode, mapper.mapType(h.owner), name, remapMethodDesc(mapper, h.desc), h.itf);
   }
}
