package miteren;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import miteren.asm.Opcodes;
import miteren.launch.ClassOrigin;
import miteren.launch.TransformingClassLoader;

public class BytecodeTransformer implements miteren.launch.ClassTransformer {
	public final String mapName(String name) {
		return name;
	}

	public final String unmapName(String name) {
		return name;
	}

	/**
	 * Rewrites selected launcher, Forge and game classes by binary name. A null buffer gives null,
	 * and any other class comes back unchanged as the same buffer.
	 */
	public final ByteBuffer transform(String name, String path, ByteBuffer buffer, ClassOrigin origin) {
		if (buffer == null) {
			return null;
		}
		switch (name) {
		case "net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer": {
			ClassNodeBuilder node;
			MethodNode method = ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "<init>");

			// drop the constructor body after the super call up to the first static field store, keeping labels
			int stage = 0;
			ListIterator insns = ArrayUtils.listIteratorAt(method.instructions, 0);
			while (insns.hasNext()) {
				AbstractInsn insn = (AbstractInsn) insns.next();
				if (stage == 0) {
					if (insn.opcode == Opcodes.INVOKESPECIAL)
						stage = 1;
					continue;
				}
				if (!(insn instanceof LabelNode))
					insns.remove();
				if (insn.opcode == Opcodes.PUTSTATIC)
					break;
			}

			// Called after editing, once the constructor body has shrunk.
			ArrayUtils.applyAnalysis(method, ArrayUtils.analyze(method, node.name), false);

			return ArrayUtils.writeClass(node, buffer);
		}
		case "net.minecraft.launchwrapper.ITweaker": {
			ClassNodeBuilder node;
			MethodNode method = ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "injectIntoClassLoader");

			// Only the LaunchClassLoader parameter type in the descriptor changes, so implementers
			// must take launchDescriptor's type.
			method.desc = method.desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", launchDescriptor);

			return ArrayUtils.writeClass(node, buffer);
		}
		case "net.minecraft.launchwrapper.IndevVanillaTweaker":
		case "net.minecraft.launchwrapper.AlphaVanillaTweaker":
		case "net.minecraft.launchwrapper.VanillaTweaker":
			return ArrayUtils.writeClass(ArrayUtils.readClass(buffer), new LaunchTransformer((byte) 0), buffer);

		case "net.minecraft.launchwrapper.Launch": {
			ClassNodeBuilder node;
			MethodNode method = ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "<init>");

			// stage 0: skip to the super call, 1: redirect the class loader store, 2: skip to the next static store, 3: remove up to the next virtual call
			int stage = 0;
			ListIterator insns = ArrayUtils.listIteratorAt(method.instructions, 0);
			while (insns.hasNext()) {
				AbstractInsn insn = (AbstractInsn) insns.next();
				if (stage == 0) {
					if (insn.opcode == Opcodes.INVOKESPECIAL)
						stage++;
					continue;
				}
				if (stage == 1) {
					if (insn.opcode == Opcodes.PUTSTATIC) {
						((FieldInsnNode) insn).desc = launchDescriptor;
						// previous() steps back over the putstatic so the call and checkcast land
						// before it. next() then moves past it again.
						insns.previous();
						insns.add(ArrayUtils.staticCall("miteren/LoaderSupport/getClassLoader", "()Ljava/lang/ClassLoader;"));
						insns.add(new TypeInsnNode(Opcodes.CHECKCAST, internalName));
						insns.next();
						stage++;
						continue;
					}
					insns.remove();
					continue;
				}
				if (stage == 2) {
					if (insn.opcode == Opcodes.PUTSTATIC)
						stage++;
					continue;
				}
				if (stage != 3)
					continue;
				insns.remove();
				if (insn.opcode == Opcodes.INVOKEVIRTUAL)
					break;
			}

			// The local variable table is dropped rather than adjusted to the trimmed body.
			method.localVariables = null;
			method.maxStack = 1;

			ArrayUtils.prependInsn(ArrayUtils.findMethod(node, "launch").instructions, ArrayUtils.staticCall("miteren/LoaderSupport/initialize", "()V"));

			// Must agree with the retargeted putstatic above and the Loader patch's getstatic.
			ArrayUtils.findField(node, "classLoader").desc = launchDescriptor;

			return ArrayUtils.writeClass(node, new LaunchTransformer((byte) 0), buffer);
		}
		case "net.minecraft.launchwrapper.LaunchClassLoader": {
			ClassNodeBuilder node;
			MethodNode method;
			// The whole constructor becomes super(new URL[0], <result of LoaderSupport.getClassLoader()>)
			// via URLClassLoader's constructor. Every other method of the class is then removed.
			ArrayUtils.clearInsns((method = ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "<init>")).instructions);
			ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 0));
			ArrayUtils.appendInsn(method.instructions, new InsnNode(Opcodes.ICONST_0));
			ArrayUtils.appendInsn(method.instructions, new TypeInsnNode(Opcodes.ANEWARRAY, "java/net/URL"));
			ArrayUtils.appendInsn(method.instructions, ArrayUtils.staticCall("miteren/LoaderSupport/getClassLoader", "()Ljava/lang/ClassLoader;"));
			ArrayUtils.appendInsn(method.instructions, new MethodInsnNode(Opcodes.INVOKESPECIAL, "java/net/URLClassLoader", "<init>", "([Ljava/net/URL;Ljava/lang/ClassLoader;)V", false));
			ArrayUtils.appendInsn(method.instructions, new InsnNode(Opcodes.RETURN));
			method.maxStack = 2;
			method.maxLocals = 3;
			method.localVariables = null;

			Iterator iterator = node.methods.iterator();
			while (iterator.hasNext()) {
				if (iterator.next() != method)
					iterator.remove();
			}
			return ArrayUtils.writeClass(node, buffer);
		}
		case "net.minecraftforge.fml.common.Loader": {
			ClassNodeBuilder node;

			MethodNode method = ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "<init>");

			int stage = 0;

			ListIterator insns = ArrayUtils.listIteratorAt(method.instructions, 0);
			while (insns.hasNext()) {
				AbstractInsn insn = (AbstractInsn) insns.next();
				if (stage == 0) {
					// Removal starts one instruction before this getClass call: after the remove,
					// previous() makes the next loop pass revisit that instruction in stage 1.
					if (((insn.opcode == Opcodes.INVOKEVIRTUAL) && (((MethodInsnNode) insn).name.equals("getClass")))) {
						stage = 1;

						insns.remove();
						insns.previous();
					}
					continue;
				}
				// Everything up to the next invokespecial is removed. A getstatic of
				// Launch.classLoader, typed as launchDescriptor, goes before it as its loader argument.
				if (insn.opcode == Opcodes.INVOKESPECIAL) {
					AsmUtil.insertBefore(method.instructions, insn, new FieldInsnNode(Opcodes.GETSTATIC, "net/minecraft/launchwrapper/Launch", "classLoader", launchDescriptor));
					break;
				}
				insns.remove();
			}

			method.localVariables = null;

			return ArrayUtils.writeClass(node, buffer);
		}
		case "net.minecraftforge.fml.relauncher.CoreModManager": {
			ClassNodeBuilder node;
			MethodNode method = ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "handleCascadingTweak");

			// remove everything from the first static field read through the Method.invoke call and the instruction after it
			int stage = 0;

			ListIterator insns = ArrayUtils.listIteratorAt(method.instructions, 0);
			while (insns.hasNext()) {
				AbstractInsn insn = (AbstractInsn) insns.next();
				if (stage == 0) {
					if (insn.opcode != Opcodes.GETSTATIC)
						continue;
					stage = 1;
				} else {
					MethodInsnNode call;
					// Both the invoke call and the instruction right after it are removed. The
					// first getstatic was removed on entry too.
					if ((insn.opcode == Opcodes.INVOKEVIRTUAL) && ((call = (MethodInsnNode) insn).owner.equals("java/lang/reflect/Method")) && (call.name.equals("invoke"))) {
						insns.remove();
						insns.next();
						insns.remove();
						break;
					}
				}
				insns.remove();
			}

			return ArrayUtils.writeClass(node, buffer);
		}
		case "net.minecraftforge.registries.ObjectHolderRef$FinalFieldHelper":
			// This and the following notJava8 patches apply only when the runtime does not report
			// a "1.x" specification version. Otherwise they fall through to return the input
			// unchanged.
			if (notJava8) {
				ClassNodeBuilder node;
				MethodNode method;
				ArrayUtils.computeMaxs(method = ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "makeWritable"));
				// Locals 0 to 2 are loaded below, so maxLocals must cover them.
				method.maxLocals = 1;

				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 0));
				ArrayUtils.appendInsn(method.instructions, ArrayUtils.staticCall("miteren/LoaderSupport/makeAccessible", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;"));
				ArrayUtils.appendInsn(method.instructions, new InsnNode(Opcodes.ARETURN));
				ArrayUtils.computeMaxs(method = ArrayUtils.findMethod(node, "setField"));

				method.maxLocals = 3;

				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 0));
				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 1));
				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 2));
				ArrayUtils.appendInsn(method.instructions, ArrayUtils.staticCall("miteren/LoaderSupport/setFieldValue", "(Ljava/lang/reflect/Field;Ljava/lang/Object;Ljava/lang/Object;)V"));
				ArrayUtils.appendInsn(method.instructions, new InsnNode(Opcodes.RETURN));

				return ArrayUtils.writeClass(node, buffer);
			}
			break;
		case "net.minecraftforge.registries.ObjectHolderRegistry":
			if (notJava8) {
				ClassNodeBuilder node;
				ListIterator insns = ArrayUtils.listIteratorAt(ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "scanClassForFields").instructions, 0);
				while (insns.hasNext()) {
					AbstractInsn insn;
					if ((insn = (AbstractInsn) insns.next()).opcode == Opcodes.INVOKESTATIC)
						if (((MethodInsnNode) insn).name.equals("isFinal")) {
							insns.set(ArrayUtils.staticCall("miteren/LoaderSupport/hasMarkerAnnotation", "(Ljava/lang/reflect/Field;)Z"));
							// Two previous() calls land on the instruction just before the
							// replaced isFinal call. That instruction becomes aload 9, the
							// argument for the new call.
							insns.previous();
							insns.previous();
							insns.set(new VarInsnNode(Opcodes.ALOAD, 9));
							// Only the first isFinal call in scanClassForFields is replaced.
							break;
						}
				}
				return ArrayUtils.writeClass(node, buffer);
			}
			break;
		case "net.minecraftforge.common.util.EnumHelper":
			if (notJava8) {
				ClassNodeBuilder node;
				MethodNode method;
				(node = ArrayUtils.readClass(buffer)).methods.remove(ArrayUtils.findMethod(node, "<clinit>"));
				ArrayUtils.computeMaxs(method = ArrayUtils.findMethod(node, "testEnum"));
				ArrayUtils.appendInsn(method.instructions, new InsnNode(Opcodes.RETURN));
				ArrayUtils.computeMaxs(method = ArrayUtils.findMethod(node, "setFailsafeFieldValue"));

				// Appended body: field.setAccessible(true), then field.set(local 1, local 2).
				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 0));
				ArrayUtils.appendInsn(method.instructions, new InsnNode(Opcodes.ICONST_1));
				ArrayUtils.appendInsn(method.instructions, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/reflect/Field", "setAccessible", "(Z)V", false));
				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 0));
				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 1));
				ArrayUtils.appendInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 2));
				ArrayUtils.appendInsn(method.instructions, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/reflect/Field", "set", "(Ljava/lang/Object;Ljava/lang/Object;)V", false));
				ArrayUtils.appendInsn(method.instructions, new InsnNode(Opcodes.RETURN));

				method.maxLocals = 3;

				ArrayUtils.findField(node, "isSetup").value = 1;

				return ArrayUtils.writeClass(node, buffer);
			}
			break;
		case "net.minecraft.init.Blocks":
		case "net.minecraft.init.Items":
			if (notJava8) {
				ClassNodeBuilder node = ArrayUtils.readClass(buffer);
				boolean changed = false;

				// toggle the final flag of static final fields, marking the changed ones when the class is annotated
				boolean annotated = ArrayUtils.hasAnnotation(node.visibleAnnotations);
				Iterator iterator = node.fields.iterator();
				while (iterator.hasNext()) {
					FieldNode field;
					// 0x18 is static|final, so only static final fields qualify. XOR with ACC_FINAL
					// flips the final bit.
					if (((field = (FieldNode) iterator.next()).access & 0x18) == 24)
						if (annotated) {
							if (((field.access & Opcodes.ACC_PUBLIC) != 0) && (!ArrayUtils.hasAnnotation(field.visibleAnnotations))) {
								changed = true;
								field.access ^= Opcodes.ACC_FINAL;
								if (annotated) {
									if (field.visibleAnnotations == null)
										field.visibleAnnotations = new ArrayList(1);
									field.visibleAnnotations.add(new AnnotationNode(fcDescriptor));
								}
							}
						} else if (ArrayUtils.hasAnnotation(field.visibleAnnotations)) {
							changed = true;
							field.access ^= Opcodes.ACC_FINAL;
						}
				}
				// When no field changed, the original bytes are returned without rewriting.
				return (changed ? ArrayUtils.writeClass(node, buffer) : buffer);
			}
			break;
		case "org.objectweb.asm.ClassWriter":
			// Only getCommonSuperClass is named for writeSkipping.
			return ArrayUtils.writeSkipping(buffer, new String[] { "getCommonSuperClass" });
		case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer$VersionVisitor":
			if (notJava8) {
				ClassNodeBuilder node;
				ListIterator insns = ArrayUtils.listIteratorAt(ArrayUtils.findMethod(node = ArrayUtils.readClass(buffer), "visit").instructions, 0);
				while (insns.hasNext()) {
					// Every isJavaVersionAtLeast call in visit is replaced, not just the first.
					AbstractInsn insn; if (((insn = (AbstractInsn) insns.next()).opcode == Opcodes.INVOKESTATIC) && (((MethodInsnNode) insn).name.equals("isJavaVersionAtLeast")))
						insns.set(ArrayUtils.staticCall("miteren/LoaderSupport/isJavaAtLeast", "(Lorg/apache/commons/lang3/JavaVersion;)Z"));
				}
				return ArrayUtils.writeClass(node, buffer);
			}
			break;
		}
		return buffer;
	}

	static final boolean assertionsOff = !BytecodeTransformer.class.desiredAssertionStatus();

	public static final String fcDescriptor = "Lmiteren/FieldMarker;";

	public static final String internalName = TransformingClassLoader.class.getName().replace('.', '/');
	public static final String launchDescriptor = "L" + internalName + ";";
	public static final boolean notJava8;

	static {
		// true unless the runtime reports a "1.x" specification version
		String version = System.getProperty("java.specification.version");
		notJava8 = ((version == null) || (version.length() != 3) || (!version.startsWith("1.")));
	}
}
