package miteren;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.ListIterator;
import java.util.function.BiFunction;

final class ArrayUtils {
   interface TypeAnnotations {
      AnnotationVisitor visit(int typeRef, TypePath typePath, String descriptor, boolean visible);
   }



   static ClassNodeBuilder readClass(ByteBuffer buffer) {
      ClassNodeBuilder node = new ClassNodeBuilder((byte) 0);
      AsmUtil.newReader(buffer).accept(node, 0);
      return node;
   }

   static ByteBuffer writeClass(ClassNodeBuilder node, ByteBuffer original) {
      ClassBytesWriter writer = new ClassBytesWriter((byte) 0);
      accept(node, new WriterVisitor(writer));
      return ByteBuffer.wrap(writer.toByteArray());
   }

   /** Writes the class through the transformer, which is then ended. */
   static ByteBuffer writeClass(ClassNodeBuilder node, LaunchTransformer transformer, ByteBuffer original) {
      ClassBytesWriter writer = new ClassBytesWriter((byte) 0);
      try {
         accept(node, transformer.transform(node.name, new WriterVisitor(writer)));
      } finally {
         transformer.endTransform();
      }
      return ByteBuffer.wrap(writer.toByteArray());
   }

   /** Copies the class without the named methods' bodies: each hands its arguments to CoreBootstrap.commonSuperclass instead. */
   static ByteBuffer writeSkipping(ByteBuffer buffer, String[] methods) {
      miteren.asm.ClassWriter writer = new miteren.asm.ClassWriter(0);
      AsmUtil.newReader(buffer).accept(new miteren.asm.ClassVisitor(miteren.asm.Opcodes.ASM9, writer) {
         public miteren.asm.MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
            if (!java.util.Arrays.asList(methods).contains(name)) return super.visitMethod(access, name, desc, signature, exceptions);
            MethodNode method = new MethodNode(access, name, desc, signature, exceptions);
            new MethodDelegateTransformer(Descriptors.commonSuperClassHook, false).transform(null, method);
            acceptVisitor(method, new WriterVisitor.Methods(super.visitMethod(access, name, desc, signature, exceptions)));
            return null;
         }
      }, 0);
      return ByteBuffer.wrap(writer.toByteArray());
   }

   static MethodNode findMethod(ClassNodeBuilder node, String name) {
      for (Object m : node.methods) if (((MethodNode) m).name.equals(name)) return (MethodNode) m;
      return null;
   }

   static FieldNode findField(ClassNodeBuilder node, String name) {
      for (Object f : node.fields) if (((FieldNode) f).name.equals(name)) return (FieldNode) f;
      return null;
   }

   static ListIterator listIteratorAt(MethodWriter list, int index) {
      return list.iterator(index);
   }

   static void appendInsn(MethodWriter list, AbstractInsn insn) {
      list.add(insn);
   }

   static void prependInsn(MethodWriter list, AbstractInsn insn) {
      list.insert(insn);
   }

   static void clearInsns(MethodWriter list) {
      list.clear();
   }

   /** A static call to "owner/name". */
   static MethodInsnNode staticCall(String path, String desc) {
      int slash = path.lastIndexOf('/');
      return new MethodInsnNode(miteren.asm.Opcodes.INVOKESTATIC, path.substring(0, slash), path.substring(slash + 1), desc, false);
   }

   /**
    * Empties the method for the body its caller appends: code, handlers and local variable table
    * go. Frames and maxima are computed again when the class is written.
    */
   static void computeMaxs(MethodNode method) {
      method.instructions.clear();
      method.tryCatchBlocks.clear();
      method.localVariables = null;
   }

   static FrameAnalysis analyze(MethodNode method, String owner) {
      return new FrameAnalysis(method, owner);
   }

   /** The method's maximum stack becomes the one the analysis found. */
   static void applyAnalysis(MethodNode method, FrameAnalysis analysis, boolean unused) {
      method.maxStack = analysis.maxStackSize;
   }

   /** The frame at the method's start: this (unless static) and the arguments, the other locals empty. */
   static AnalyzerFrame initialFrame(int access, String owner, String desc, int maxLocals) {
      miteren.asm.tree.analysis.BasicInterpreter values = new miteren.asm.tree.analysis.BasicInterpreter();
      List<Object> locals = new java.util.ArrayList<>();
      if ((access & miteren.asm.Opcodes.ACC_STATIC) == 0) locals.add(values.newValue(miteren.asm.Type.getObjectType(owner)));
      for (miteren.asm.Type t : miteren.asm.Type.getArgumentTypes(desc)) {
         locals.add(values.newValue(t));
         if (t.getSize() == 2) locals.add(values.newValue(null));
      }
      while (locals.size() < maxLocals) locals.add(values.newValue(null));
      AnalyzerFrame frame = new AnalyzerFrame();
      frame.locals = locals.toArray();
      frame.stack = FrameAnalysis.EMPTY_VALUES;
      return frame;
   }

   /**
    * Fills the frame before each instruction after the first with ASM's analyzer; unreachable ones
    * stay null. A stack value of size 2 takes two slots, so stack lengths count slots. The analyzer
    * needs large enough maxima of stack and locals, which are doubled until they fit. Its basic
    * values don't tell classes apart, so any owner does.
    */
   static void computeFrames(FrameAnalysis analysis, MethodNode method) {
      miteren.asm.tree.MethodNode node = new miteren.asm.tree.MethodNode(miteren.asm.Opcodes.ASM9, method.access, method.name, method.desc, null, null) {
         final java.util.Map<miteren.asm.Label, miteren.asm.tree.LabelNode> labels = new java.util.HashMap<>();

         protected miteren.asm.tree.LabelNode getLabelNode(miteren.asm.Label label) {
            return labels.computeIfAbsent(label, miteren.asm.tree.LabelNode::new);
         }
      };
      acceptVisitor(method, new WriterVisitor.Methods(node));
      miteren.asm.tree.analysis.Frame<miteren.asm.tree.analysis.BasicValue>[] frames;
      for (int size = 1; ; size *= 2) {
         node.maxStack = Math.max(method.maxStack, size);
         node.maxLocals = Math.max(method.maxLocals, size);
         try {
            frames = new miteren.asm.tree.analysis.Analyzer<>(new miteren.asm.tree.analysis.BasicInterpreter()).analyze("java/lang/Object", node);
            break;
         } catch (miteren.asm.tree.analysis.AnalyzerException e) {
            // Only "Insufficient maximum stack size" and "Trying to get/set an inexistant local" grow.
            String why = e.getCause() instanceof IndexOutOfBoundsException ? e.getCause().getMessage() : "";
            if (size > 0xFFFF || !why.startsWith("Insufficient") && !why.startsWith("Trying")) throw new IllegalStateException(e);
         }
      }
      for (int i = 1; i < analysis.frames.length; i++) {
         if (frames[i] == null) continue;
         List<Object> stack = new java.util.ArrayList<>();
         for (int j = 0; j < frames[i].getStackSize(); j++) {
            stack.add(frames[i].getStack(j));
            if (frames[i].getStack(j).getSize() == 2) stack.add(miteren.asm.tree.analysis.BasicValue.UNINITIALIZED_VALUE);
         }
         AnalyzerFrame frame = analysis.frames[i] = new AnalyzerFrame();
         frame.locals = new Object[frames[i].getLocals()];
         for (int j = 0; j < frame.locals.length; j++) frame.locals[j] = frames[i].getLocal(j);
         frame.stack = stack.toArray();
      }
   }

   /** Whether the list holds a GameRegistry.ObjectHolder annotation. */
   static boolean hasAnnotation(List annotations) {
      if (annotations != null) for (Object a : annotations) if (((AnnotationNode) a).descriptor.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;")) return true;
      return false;
   }

   static void bindAll(List visible, List invisible, BiFunction<String, Boolean, AnnotationVisitor> visitor) {
      for (int i = 0; i < 2; i++) if ((i == 0 ? visible : invisible) != null) for (Object o : i == 0 ? visible : invisible) {
         AnnotationNode a = (AnnotationNode) o;
         bindField(a, visitor.apply(a.descriptor, i == 0));
      }
   }

   static void bindTypes(List visible, List invisible, TypeAnnotations visitor) {
      for (int i = 0; i < 2; i++) if ((i == 0 ? visible : invisible) != null) for (Object o : i == 0 ? visible : invisible) {
         TypeAnnotation a = (TypeAnnotation) o;
         bindField(a, visitor.visit(a.access, a.type, a.descriptor, i == 0));
      }
   }

   /** Replays an annotation's values, then ends it. */
   static void bindField(AnnotationNode annotation, AnnotationVisitor visitor) {
      if (visitor == null) return;
      if (annotation.values != null) for (int i = 0; i < annotation.values.size(); i += 2) bindValue(visitor, (String) annotation.values.get(i), annotation.values.get(i + 1));
      visitor.visitEnd();
   }

   static void bindValue(AnnotationVisitor visitor, String key, Object value) {
      if (visitor == null) return;
      if (value instanceof String[]) {
         visitor.visitEnum(key, ((String[]) value)[0], ((String[]) value)[1]);
      } else if (value instanceof AnnotationNode) {
         bindField((AnnotationNode) value, visitor.visitAnnotation(key, ((AnnotationNode) value).descriptor));
      } else if (value instanceof List) {
         AnnotationVisitor array = visitor.visitArray(key);
         for (Object o : (List) value) bindValue(array, null, o);
         if (array != null) array.visitEnd();
      } else {
         visitor.visitValue(key, value);
      }
   }

   /** Replays a class node to a visitor. */
   static void accept(ClassNodeBuilder node, Visitor visitor) {
      visitor.visit(node.version, node.access, node.name, node.signature, node.superName, (String[]) node.interfaces.toArray(new String[0]));
      if (node.sourceDebug != null || node.sourceDebugExtension != null) visitor.visitSourceDebug(node.sourceDebug, node.sourceDebugExtension);
      if (node.sourceFile != null) visitor.visitSourceFile(node.sourceFile);
      if (node.outerClass != null) visitor.visitOuterClass(node.outerClass, node.outerMethod, node.outerMethodDesc);
      bindAll(node.visibleAnnotations, node.invisibleAnnotations, visitor::visitAnnotation);
      bindTypes(node.visibleTypeAnnotations, node.invisibleTypeAnnotations, visitor::visitTypeAnnotation);
      if (node.attributes != null) for (Object a : node.attributes) visitor.visitAttribute((Attribute) a);
      if (node.nestMembers != null) for (Object m : node.nestMembers) visitor.visitNestMember((String) m);
      for (Object o : node.innerClasses) {
         InnerClassEntry c = (InnerClassEntry) o;
         visitor.visitInnerClass(c.name, c.outerName, c.innerName, c.access);
      }
      for (Object f : node.fields) AsmUtil.emitField((FieldNode) f, visitor);
      for (Object o : node.methods) {
         MethodNode m = (MethodNode) o;
         InsnVisitor mv = visitor.visitMethod(m.access, m.name, m.desc, m.signature, (String[]) m.exceptions.toArray(new String[0]));
         if (mv != null) acceptVisitor(m, mv);
      }
      visitor.visitEnd();
   }

   /** Replays a method node to a method visitor. */
   static void acceptVisitor(MethodNode m, InsnVisitor mv) {
      if (m.parameters != null) for (Object p : m.parameters) mv.visitParameter(((ParameterNode) p).name, ((ParameterNode) p).access);
      if (m.annotationDefault != null) {
         AnnotationVisitor av = mv.visitAnnotationDefault();
         bindValue(av, null, m.annotationDefault);
         if (av != null) av.visitEnd();
      }
      bindAll(m.visibleAnnotations, m.invisibleAnnotations, mv::visitAnnotation);
      bindTypes(m.visibleTypeAnnotations, m.invisibleTypeAnnotations, mv::visitTypeAnnotation);
      for (int v = 0; v < 2; v++) {
         List[] lists = v == 0 ? m.visibleParameterAnnotations : m.invisibleParameterAnnotations;
         if (lists != null) for (int i = 0; i < lists.length; i++) if (lists[i] != null) for (Object o : lists[i]) bindField((AnnotationNode) o, mv.visitParameterAnnotation(i, ((AnnotationNode) o).descriptor, v == 0));
      }
      if (m.attributes != null) for (Object a : m.attributes) mv.visitAttribute((Attribute) a);
      if (m.instructions.size > 0) {
         mv.visitCode();
         if (m.tryCatchBlocks != null) for (Object o : m.tryCatchBlocks) {
            TryCatchBlock b = (TryCatchBlock) o;
            mv.visitTryCatchBlock(b.start.getLabel(), b.end.getLabel(), b.handler.getLabel(), b.type);
         }
         m.instructions.accept(mv);
         if (m.localVariables != null) for (Object o : m.localVariables) {
            LocalVariable l = (LocalVariable) o;
            mv.visitLocalRedirect(l.name, l.desc, l.signature, l.start.getLabel(), l.end.getLabel(), l.index);
         }
         mv.visitMaxs(m.maxStack, m.maxLocals);
      }
      mv.visitEndRedirect();
   }


   static void addInsn(MethodWriter list, AbstractInsn insn) {
      list.add(insn);
   }

   static void clearBlock(MethodWriter list) {
      list.clear();
   }

   static PrimitiveType[] argumentTypes(String desc) {
      miteren.asm.Type[] types = miteren.asm.Type.getArgumentTypes(desc);
      PrimitiveType[] out = new PrimitiveType[types.length];
      for (int i = 0; i < out.length; i++) out[i] = (PrimitiveType) ClassReader.value(types[i]);
      return out;
   }

   static PrimitiveType returnType(String desc) {
      return (PrimitiveType) ClassReader.value(miteren.asm.Type.getReturnType(desc));
   }

   static String toDescriptor(PrimitiveType type) {
      return AsmUtil.describe(type);
   }

   static int sizeOf(PrimitiveType type) {
      return type.sort == 0 ? 0 : type.sort == 7 || type.sort == 8 ? 2 : 1;
   }

   static int loadOpcode(String desc) {
      return AsmUtil.loadOpcode(desc);
   }


   /** A reader of the named class from this jar, or null. */
   static ClassReader readerFor(String name) {
      try (java.io.InputStream in = ArrayUtils.class.getResourceAsStream('/' + name + ".class")) {
         return in == null ? null : new ClassReader(in.readAllBytes());
      } catch (java.io.IOException e) {
         return null;
      }
   }

   static ClassReader readClass(String name) {
      return readerFor(name);
   }

   static void accept(ClassReader reader, RemapContext context, int flags) {
      reader.accept(context, flags);
   }

   static void acceptClass(ClassReader reader, ClassLoadVisitor visitor, int flags) {
      reader.accept(visitor, flags);
   }

	private ArrayUtils() {
	}

	/** The n low bits set; n is 0 to 63. */
	public static long lowBitMask(int n) {
		return (1L << n) - 1L;
	}

	/** Sets the bits from (inclusive) to to (exclusive). */
	public static void setBitRange(LongBitSet set, int from, int to) {
		for (int i = from; i < to; i++) {
			AsmUtil.addBit(set, i);
		}
	}

	/** The last set bit at or before from, or -1. */
	public static int previousSetBit(LongBitSet set, int from) {
		for (int i = Math.min(from, set.maxBit); i >= 0; i--) {
			if (AsmUtil.hasBit(set, i)) {
				return i;
			}
		}
		return -1;
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static int ceil(double value) {
		return (int) Math.ceil(value);
	}

	public static boolean getChunkFlag(Field field, Object chunk) {
		return (Boolean) AsmUtil.getFieldValue(field, chunk);
	}

	public static void setChunkFlag(Field field, Object chunk, boolean value) {
		AsmUtil.setField(field, chunk, value);
	}

	public static void log(LogLevel level, Category category, String message, Throwable t) {
		AsmUtil.log(level, category, "%s", new Object[] { message, t });
	}




   static boolean matchesField(String owner, String name, String desc, String key, String descKey) {
      return AsmHelper.isMember(owner, name, desc, key, descKey);
   }

   static boolean isField(FieldInsnNode field, String key, String descKey) {
      return AsmUtil.matchesField(field, key, descKey);
   }



   static void setOwnerAndName(MethodInsnNode call, String owner, String name) {
      AsmUtil.setOwnerAndName(call, owner, name);
   }

   /** The mapped name of a class that an instruction names. */
   static String descriptorOf(String type) {
      return Helpers.mapClassName(type);
   }



   static boolean countReached(int count, int limit) {
      return count >= limit;
   }

   static MethodInsnNode invokeStatic(String path, String desc) {
      return staticCall(path, desc);
   }

   static int argumentSize(PrimitiveType type) {
      return sizeOf(type);
   }

   static void appendInsns(MethodWriter list, MethodWriter insns) {
      list.add(insns);
   }

	// Core start: the jar signature, mappings and class reading of CoreBootstrap.

	public static java.nio.file.Path findJarPath(Class<?> type) {
		return AsmUtil.locateSource(type);
	}

	public static byte[] readPathBytes(java.nio.file.Path path, byte[] unused) {
		try {
			return java.nio.file.Files.readAllBytes(path);
		} catch (java.io.IOException e) {
			return null;
		}
	}


	/** The zip file comment at the end of the jar, or null when there is none. */
	public static byte[] readFileBytes(java.io.File file) throws java.io.IOException {
		try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
			// The end record is 22 bytes and ends with the comment's length, then the comment.
			long length = in.length();
			for (long end = length - 22; end >= Math.max(0, length - 22 - 0xffff); end--) {
				in.seek(end);
				if (in.readInt() == 0x504b0506) {
					in.seek(end + 20);
					int size = Short.reverseBytes(in.readShort()) & 0xffff;
					if (end + 22 + size != length) {
						return null;
					}
					byte[] comment = new byte[size];
					in.readFully(comment);
					return comment;
				}
			}
			return null;
		}
	}

	public static byte[] readFileRange(java.io.File file, long offset, int length) throws java.io.IOException {
		try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
			byte[] bytes = new byte[length];
			in.seek(offset);
			in.readFully(bytes);
			return bytes;
		}
	}

	/** The Base64 signature text, decoded; null when it is not Base64. */
	public static byte[] decodeSignature(byte[] text) {
		try {
			return java.util.Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** An Ed25519 signature is 64 bytes. */
	public static boolean checkSignature(byte[] signature) {
		return signature.length == 64;
	}

	public static boolean verifySignature(byte[] data, byte[] signature, byte[] key) {
		return AsmUtil.verifySignature(data, signature, key);
	}

	public static void logWarn(Category category, String message) {
		AsmUtil.warn(category, message);
	}

	public static void logInfo(Category category, String message) {
		AsmUtil.logInfo(category, message);
	}

	/**
	 * Reads SRG lines ("CL: a b", "FD: a/f b/g", "MD: a/m (desc) b/n (desc)") into the maps: class
	 * to class, "owner/name" plus descriptor to the new method name (when methods are read),
	 * "owner/name" to the new field name (when fields are read).
	 */
	public static void loadMappings(java.io.InputStream in, java.util.Map classes, java.util.Map methods, java.util.Map fields, boolean readFields, boolean readMethods) throws java.io.IOException {
		java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			String[] parts = line.trim().split(" ");
			if (parts[0].equals("CL:") && parts.length >= 3) {
				classes.put(parts[1], parts[2]);
			} else if (parts[0].equals("FD:") && parts.length >= 3 && readFields) {
				fields.put(parts[1], parts[2].substring(parts[2].lastIndexOf('/') + 1));
			} else if (parts[0].equals("MD:") && parts.length >= 5 && readMethods) {
				methods.put(parts[1] + parts[2], parts[3].substring(parts[3].lastIndexOf('/') + 1));
			}
		}
	}

	public static void replaceFieldValue(Class<?> owner, String name, Object target, Object value) {
		AsmUtil.setField(AsmUtil.findField(owner, name, true), target, value);
	}

	public static int readUnsignedShort(ClassReader reader, int offset) {
		return reader.readUnsignedShort(offset);
	}

	public static String readClass(ClassReader reader, int offset, char[] buffer) {
		return reader.readClass(offset, buffer);
	}

	public static void applyParameter(ParameterNode parameter, InsnVisitor visitor) {
		visitor.visitParameter(parameter.name, parameter.access);
	}

	/** Replays an annotation default, held as the single value of a collector. */
	public static void applySourceFile(Object value, AnnotationVisitor visitor) {
		if (visitor != null) {
			bindValue(visitor, null, ((AnnotationNode) value).values.get(0));
			visitor.visitEnd();
		}
	}

	public static void bindMethod(TypeAnnotation annotation, AnnotationVisitor visitor) {
		bindField(annotation, visitor);
	}

	public static void copy(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
		in.transferTo(out);
	}

	/** A configured size as a SIPUSH operand: clamped to the signed 16-bit range. */
	public static int adjustSize(int size) {
		return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, size));
	}
}
