package miteren;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import miteren.launch.ClassOrigin;
import miteren.launch.TransformingClassLoader;

public class BytecodeTransformer implements miteren.launch.ClassTransformer {
	public final String mapName(String paramString) {
		return paramString;
	}

	public final String unmapName(String paramString) {
		return paramString;
	}

	/**
	 * Rewrites selected launcher, Forge and game classes by binary name. A null buffer gives null,
	 * and any other class comes back unchanged as the same buffer.
	 */
	public final ByteBuffer transform(String paramString1, String paramString2, ByteBuffer paramByteBuffer, ClassOrigin paramPhase) {
		if (paramByteBuffer == null) {
			return null;
		}
		switch (paramString1) {
		case "net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer": {
			ByteBuffer localByteBuffer = paramByteBuffer;

			ClassNodeBuilder localClassNode;
			MethodNode localMethod = ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "<init>");

			// drop the constructor body after the super call up to the first static field store, keeping labels
			int i = 0;
			ListIterator localListIterator = ArrayUtils.listIteratorAt(localMethod.instructions, 0);
			while (localListIterator.hasNext()) {
				AbstractInsn localAbstractInsn = (AbstractInsn) localListIterator.next();
				if (i == 0) {
					if (localAbstractInsn.opcode == 183)
						i = 1;
					continue;
				}
				if (!(localAbstractInsn instanceof LabelNode))
					localListIterator.remove();
				if (localAbstractInsn.opcode == 179)
					break;
			}

			// Called after editing, once the constructor body has shrunk.
			ArrayUtils.applyAnalysis(localMethod, ArrayUtils.analyze(localMethod, localClassNode.name), false);

			return ArrayUtils.writeClass(localClassNode, localByteBuffer);
		}
		case "net.minecraft.launchwrapper.ITweaker": {
			ByteBuffer localByteBuffer = paramByteBuffer;

			ClassNodeBuilder localClassNode;
			MethodNode localMethod = ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "injectIntoClassLoader");

			// Only the LaunchClassLoader parameter type in the descriptor changes, so implementers
			// must take launchDescriptor's type.
			localMethod.desc = localMethod.desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", launchDescriptor);

			return ArrayUtils.writeClass(localClassNode, localByteBuffer);
		}
		case "net.minecraft.launchwrapper.IndevVanillaTweaker":
		case "net.minecraft.launchwrapper.AlphaVanillaTweaker":
		case "net.minecraft.launchwrapper.VanillaTweaker":
			return ArrayUtils.writeClass(ArrayUtils.readClass(paramByteBuffer), new LaunchTransformer((byte) 0), paramByteBuffer);

		case "net.minecraft.launchwrapper.Launch": {
			ByteBuffer localByteBuffer = paramByteBuffer;

			ClassNodeBuilder localClassNode;
			MethodNode localMethod = ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "<init>");

			// stage 0: skip to the super call, 1: redirect the class loader store, 2: skip to the next static store, 3: remove up to the next virtual call
			int i = 0;
			ListIterator localListIterator = ArrayUtils.listIteratorAt(localMethod.instructions, 0);
			while (localListIterator.hasNext()) {
				AbstractInsn localAbstractInsn = (AbstractInsn) localListIterator.next();
				if (i == 0) {
					if (localAbstractInsn.opcode == 183)
						i++;
					continue;
				}
				if (i == 1) {
					if (localAbstractInsn.opcode == 179) {
						((FieldInsnNode) localAbstractInsn).desc = launchDescriptor;
						// previous() steps back over the putstatic so the call and checkcast land
						// before it. next() then moves past it again.
						localListIterator.previous();
						localListIterator.add(ArrayUtils.staticCall("miteren/LoaderSupport/getClassLoader", "()Ljava/lang/ClassLoader;"));
						localListIterator.add(new TypeInsnNode(192, internalName));
						localListIterator.next();
						i++;
						continue;
					}
					localListIterator.remove();
					continue;
				}
				if (i == 2) {
					if (localAbstractInsn.opcode == 179)
						i++;
					continue;
				}
				if (i != 3)
					continue;
				localListIterator.remove();
				if (localAbstractInsn.opcode == 182)
					break;
			}

			// The local variable table is dropped rather than adjusted to the trimmed body.
			localMethod.localVariables = null;
			localMethod.maxStack = 1;

			ArrayUtils.prependInsn(ArrayUtils.findMethod(localClassNode, "launch").instructions, ArrayUtils.staticCall("miteren/LoaderSupport/initialize", "()V"));

			// Must agree with the retargeted putstatic above and the Loader patch's getstatic.
			ArrayUtils.findField(localClassNode, "classLoader").desc = launchDescriptor;

			return ArrayUtils.writeClass(localClassNode, new LaunchTransformer((byte) 0), localByteBuffer);
		}
		case "net.minecraft.launchwrapper.LaunchClassLoader": {
			ByteBuffer localByteBuffer = paramByteBuffer;

			ClassNodeBuilder localClassNode;
			MethodNode localMethod;
			// The whole constructor becomes super(new URL[0], <result of LoaderSupport.getClassLoader()>)
			// via URLClassLoader's constructor. Every other method of the class is then removed.
			ArrayUtils.clearInsns((localMethod = ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "<init>")).instructions);
			ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 0));
			ArrayUtils.appendInsn(localMethod.instructions, new InsnNode(3));
			ArrayUtils.appendInsn(localMethod.instructions, new TypeInsnNode(189, "java/net/URL"));
			ArrayUtils.appendInsn(localMethod.instructions, ArrayUtils.staticCall("miteren/LoaderSupport/getClassLoader", "()Ljava/lang/ClassLoader;"));
			ArrayUtils.appendInsn(localMethod.instructions, new MethodInsnNode(183, "java/net/URLClassLoader", "<init>", "([Ljava/net/URL;Ljava/lang/ClassLoader;)V", false));
			ArrayUtils.appendInsn(localMethod.instructions, new InsnNode(177));
			localMethod.maxStack = 2;
			localMethod.maxLocals = 3;
			localMethod.localVariables = null;

			Iterator localIterator = localClassNode.methods.iterator();
			while (localIterator.hasNext()) {
				if ((MethodNode) localIterator.next() != localMethod)
					localIterator.remove();
			}
			return ArrayUtils.writeClass(localClassNode, localByteBuffer);
		}
		case "net.minecraftforge.fml.common.Loader": {
			ByteBuffer localByteBuffer = paramByteBuffer;

			ClassNodeBuilder localClassNode;

			MethodNode localMethod = ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "<init>");

			int i = 0;

			ListIterator localListIterator = ArrayUtils.listIteratorAt(localMethod.instructions, 0);
			while (localListIterator.hasNext()) {
				AbstractInsn localAbstractInsn = (AbstractInsn) localListIterator.next();
				if (i == 0) {
					// Removal starts one instruction before this getClass call: after the remove,
					// previous() makes the next loop pass revisit that instruction in stage 1.
					if (((localAbstractInsn.opcode == 182) && (((MethodInsnNode) localAbstractInsn).name.equals("getClass")))) {
						i = 1;

						localListIterator.remove();
						localListIterator.previous();
					}
					continue;
				}
				// Everything up to the next invokespecial is removed. A getstatic of
				// Launch.classLoader, typed as launchDescriptor, goes before it as its loader argument.
				if (localAbstractInsn.opcode == 183) {
					AsmUtil.insertBefore(localMethod.instructions, localAbstractInsn, new FieldInsnNode(178, "net/minecraft/launchwrapper/Launch", "classLoader", launchDescriptor));
					break;
				}
				localListIterator.remove();
			}

			localMethod.localVariables = null;

			return ArrayUtils.writeClass(localClassNode, localByteBuffer);
		}
		case "net.minecraftforge.fml.relauncher.CoreModManager": {
			ByteBuffer localByteBuffer = paramByteBuffer;

			ClassNodeBuilder localClassNode;
			MethodNode localMethod = ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "handleCascadingTweak");

			// remove everything from the first static field read through the Method.invoke call and the instruction after it
			int i = 0;

			ListIterator localListIterator = ArrayUtils.listIteratorAt(localMethod.instructions, 0);
			while (localListIterator.hasNext()) {
				AbstractInsn localAbstractInsn = (AbstractInsn) localListIterator.next();
				if (i == 0) {
					if (localAbstractInsn.opcode != 178)
						continue;
					i = 1;
				} else {
					MethodInsnNode localFieldInfo;
					// Both the invoke call and the instruction right after it are removed. The
					// first getstatic (178) was removed on entry too.
					if ((localAbstractInsn.opcode == 182) && ((localFieldInfo = (MethodInsnNode) localAbstractInsn).owner.equals("java/lang/reflect/Method")) && (localFieldInfo.name.equals("invoke"))) {
						localListIterator.remove();
						localListIterator.next();
						localListIterator.remove();
						break;
					}
				}
				localListIterator.remove();
			}

			return ArrayUtils.writeClass(localClassNode, localByteBuffer);
		}
		case "net.minecraftforge.registries.ObjectHolderRef$FinalFieldHelper":
			// This and the following notJava8 patches apply only when the runtime does not report
			// a "1.x" specification version. Otherwise they fall through to return the input
			// unchanged.
			if (notJava8) {
				ByteBuffer localByteBuffer = paramByteBuffer;

				ClassNodeBuilder localClassNode;
				MethodNode localMethod;
				ArrayUtils.computeMaxs(localMethod = ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "makeWritable"));
				// Locals 0 to 2 are loaded below, so maxLocals must cover them.
				localMethod.maxLocals = 1;

				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 0));
				ArrayUtils.appendInsn(localMethod.instructions, ArrayUtils.staticCall("miteren/LoaderSupport/makeAccessible", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;"));
				ArrayUtils.appendInsn(localMethod.instructions, new InsnNode(176));
				ArrayUtils.computeMaxs(localMethod = ArrayUtils.findMethod(localClassNode, "setField"));

				localMethod.maxLocals = 3;

				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 0));
				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 1));
				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 2));
				ArrayUtils.appendInsn(localMethod.instructions, ArrayUtils.staticCall("miteren/LoaderSupport/setFieldValue", "(Ljava/lang/reflect/Field;Ljava/lang/Object;Ljava/lang/Object;)V"));
				ArrayUtils.appendInsn(localMethod.instructions, new InsnNode(177));

				return ArrayUtils.writeClass(localClassNode, localByteBuffer);
			}
			break;
		case "net.minecraftforge.registries.ObjectHolderRegistry":
			if (notJava8) {
				ByteBuffer localByteBuffer = paramByteBuffer;

				ClassNodeBuilder localClassNode;
				ListIterator localListIterator = ArrayUtils.listIteratorAt(ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "scanClassForFields").instructions, 0);
				while (localListIterator.hasNext()) {
					AbstractInsn localAbstractInsn;
					if ((localAbstractInsn = (AbstractInsn) localListIterator.next()).opcode == 184)
						if (((MethodInsnNode) localAbstractInsn).name.equals("isFinal")) {
							localListIterator.set(ArrayUtils.staticCall("miteren/LoaderSupport/hasMarkerAnnotation", "(Ljava/lang/reflect/Field;)Z"));
							// Two previous() calls land on the instruction just before the
							// replaced isFinal call. That instruction becomes aload 9, the
							// argument for the new call.
							localListIterator.previous();
							localListIterator.previous();
							localListIterator.set(new VarInsnNode(25, 9));
							// Only the first isFinal call in scanClassForFields is replaced.
							break;
						}
				}
				return ArrayUtils.writeClass(localClassNode, localByteBuffer);
			}
			break;
		case "net.minecraftforge.common.util.EnumHelper":
			if (notJava8) {
				ByteBuffer localByteBuffer = paramByteBuffer;

				ClassNodeBuilder localClassNode;
				MethodNode localMethod;
				(localClassNode = ArrayUtils.readClass(paramByteBuffer)).methods.remove(ArrayUtils.findMethod(localClassNode, "<clinit>"));
				ArrayUtils.computeMaxs(localMethod = ArrayUtils.findMethod(localClassNode, "testEnum"));
				ArrayUtils.appendInsn(localMethod.instructions, new InsnNode(177));
				ArrayUtils.computeMaxs(localMethod = ArrayUtils.findMethod(localClassNode, "setFailsafeFieldValue"));

				// Appended body: field.setAccessible(true), then field.set(local 1, local 2).
				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 0));
				ArrayUtils.appendInsn(localMethod.instructions, new InsnNode(4));
				ArrayUtils.appendInsn(localMethod.instructions, new MethodInsnNode(182, "java/lang/reflect/Field", "setAccessible", "(Z)V", false));
				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 0));
				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 1));
				ArrayUtils.appendInsn(localMethod.instructions, new VarInsnNode(25, 2));
				ArrayUtils.appendInsn(localMethod.instructions, new MethodInsnNode(182, "java/lang/reflect/Field", "set", "(Ljava/lang/Object;Ljava/lang/Object;)V", false));
				ArrayUtils.appendInsn(localMethod.instructions, new InsnNode(177));

				localMethod.maxLocals = 3;

				ArrayUtils.findField(localClassNode, "isSetup").value = 1;

				return ArrayUtils.writeClass(localClassNode, localByteBuffer);
			}
			break;
		case "net.minecraft.init.Blocks":
		case "net.minecraft.init.Items":
			if (notJava8) {
				ByteBuffer localByteBuffer = paramByteBuffer;

				ClassNodeBuilder localClassNode = ArrayUtils.readClass(paramByteBuffer);
				boolean bool = false;

				// toggle the final flag of static final fields, marking the changed ones when the class is annotated
				boolean localObject2 = ArrayUtils.hasAnnotation(localClassNode.visibleAnnotations);
				Iterator localIterator = localClassNode.fields.iterator();
				while (localIterator.hasNext()) {
					FieldNode localFieldNode;
					// 0x18 is static|final, so only static final fields qualify. XOR with 0x10
					// flips the final bit.
					if (((localFieldNode = (FieldNode) localIterator.next()).access & 0x18) == 24)
						if (localObject2) {
							if (((localFieldNode.access & 0x1) != 0) && (!ArrayUtils.hasAnnotation(localFieldNode.visibleAnnotations))) {
								bool = true;
								localFieldNode.access ^= 0x10;
								if (localObject2) {
									if (localFieldNode.visibleAnnotations == null)
										localFieldNode.visibleAnnotations = new ArrayList(1);
									localFieldNode.visibleAnnotations.add(new AnnotationNode(fcDescriptor));
								}
							}
						} else if (ArrayUtils.hasAnnotation(localFieldNode.visibleAnnotations)) {
							bool = true;
							localFieldNode.access ^= 0x10;
						}
				}
				// When no field changed, the original bytes are returned without rewriting.
				return (bool ? ArrayUtils.writeClass(localClassNode, localByteBuffer) : localByteBuffer);
			}
			break;
		case "org.objectweb.asm.ClassWriter":
			String[] localObject1 = { "getCommonSuperClass" };

			// Only getCommonSuperClass is named for writeSkipping.
			return ArrayUtils.writeSkipping(paramByteBuffer, localObject1);
		case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer$VersionVisitor":
			if (notJava8) {
				ByteBuffer localByteBuffer = paramByteBuffer;

				ClassNodeBuilder localClassNode;
				ListIterator localListIterator = ArrayUtils.listIteratorAt(ArrayUtils.findMethod(localClassNode = ArrayUtils.readClass(paramByteBuffer), "visit").instructions, 0);
				while (localListIterator.hasNext()) {
					// Every isJavaVersionAtLeast call in visit is replaced, not just the first.
					AbstractInsn localAbstractInsn; if (((localAbstractInsn = (AbstractInsn) localListIterator.next()).opcode == 184) && (((MethodInsnNode) localAbstractInsn).name.equals("isJavaVersionAtLeast")))
						localListIterator.set(ArrayUtils.staticCall("miteren/LoaderSupport/isJavaAtLeast", "(Lorg/apache/commons/lang3/JavaVersion;)Z"));
				}
				return ArrayUtils.writeClass(localClassNode, localByteBuffer);
			}
			break;
		}
		return paramByteBuffer;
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
