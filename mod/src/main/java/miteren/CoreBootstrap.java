/*
 * Static helpers for a Forge core mod, which share their state through the static maps and flags
 * in MappingData. loadCore checks the signature data found with the mod jar, publishes launcher
 * entries and registers the mod container. loadMappingData fills the class, method and field maps
 * and installs its own mappers into Forge's remapper; the name lookups read those maps. The
 * hierarchy queries walk per-class super-type lists, which are computed once and cached. Buffered
 * method and field headers are replayed once to a delegate visitor and then cleared, and lambda
 * invokedynamic bootstraps are turned into interface method references.
 */
package miteren;

import LZMA.LzmaInputStream;

import miteren.asm.Opcodes;
import miteren.launch.LaunchBootstrap;
import miteren.launch.TransformingClassLoader;
import miteren.launch.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;
import net.minecraftforge.fml.common.patcher.ClassPatchManager;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

import org.apache.logging.log4j.Level;

@SuppressWarnings("all")
public final class CoreBootstrap {
    /**
     * Set only at the end of loadCore, once verification and registration have passed;
     * checkCoreLoaded throws while it is still false.
     */
    private static boolean coreLoaded;
    /**
     * Key passed to ArrayUtils.verifySignature in loadCore, together with the signed bytes and the
     * decoded signature.
     */
    private static byte[] verifyKey;

    static {
        // Placeholder for the jar signature verification key.
        verifyKey = new byte[32];
    }

    /**
     * Returns the nearest ancestor the two internal names share, or java/lang/Object. The checks
     * run in this order: equal names, Object on either side, a direct super type, a full ancestor
     * search in each direction, and then a climb of type1's superclass chain. Example: A extends B
     * and C extends B, and neither is an ancestor of the other; the climb takes B from A's index
     * 0, and hasAncestor finds B among C's super types, so B is returned.
     */
    public static String commonSuperclass(String type1, String type2) {
        if (type1.equals(type2)) {
            return type1;
        }
        String obj = "java/lang/Object";
        if (type1.equals(obj) || type2.equals(obj)) {
            return obj;
        }
        // Fast path: type2 is listed directly among type1's super types, so no breadth-first
        // search is needed.
        String[] superTypes1 = getSuperTypes(type1);
        for (String st1 : superTypes1) {
            if (st1 != null && st1.equals(type2)) {
                return type2;
            }
        }
        String[] superTypes2 = getSuperTypes(type2);
        for (String st2 : superTypes2) {
            if (st2 != null && st2.equals(type1)) {
                return type1;
            }
        }
        if (hasAncestor(superTypes1, type2)) {
            return type2;
        }
        if (hasAncestor(superTypes2, type1)) {
            return type1;
        }
        // Index 0 holds the superclass, or null when it is Object, a java class or absent, so the
        // climb follows only non-JDK superclasses; when the chain ends without a match, the result
        // is Object.
        if (superTypes1.length > 0 && superTypes2.length > 0 && superTypes1[0] != null && superTypes2[0] != null) {
            do {
                String st = superTypes1[0];
                if (hasAncestor(superTypes2, st)) {
                    return st;
                }
            } while ((superTypes1 = getSuperTypes(superTypes1[0])).length > 0 && superTypes1[0] != null);
            return obj;
        }
        return obj;
    }

    /**
     * Accepts only a static, non-interface LambdaMetafactory.metafactory or altMetafactory handle
     * with the standard descriptor. For such a handle it returns an interface method reference:
     * the owner is the return type of the call-site descriptor, the name is the invoked name, and
     * the descriptor comes from the first bootstrap argument. Any other bootstrap is printed and
     * yields null.
     */
    public static MemberRef linkInvokeDynamic(String method, String methodDesc, MemberRef bsm, Object... bsmArgs) {
        boolean recognized = (bsm.opcode == Opcodes.H_INVOKESTATIC) && (bsm.owner.equals("java/lang/invoke/LambdaMetafactory"))
                && ((bsm.name.equals("metafactory") && bsm.desc
                .equals("(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodHandle;Ljava/lang/invoke/MethodType;)Ljava/lang/invoke/CallSite;"))
                || (bsm.name.equals("altMetafactory") && bsm.desc
                .equals("(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;[Ljava/lang/Object;)Ljava/lang/invoke/CallSite;"))) && !bsm.itf;
        if (recognized) {
            if (!AssertionHolder.assertionsOff && !methodDesc.endsWith(";")) {
                throw new AssertionError();
            }
            // The return type must be an object type ending in ';'. For
            // "(I)Ljava/util/function/Supplier;", ')' is at 2, so start is 4, past the 'L', and
            // dropping the final ';' leaves "java/util/function/Supplier".
            int start = methodDesc.lastIndexOf(')') + 2;
            return new MemberRef(Opcodes.H_INVOKEINTERFACE, methodDesc.substring(start, methodDesc.length() - 1), method,
                    ArrayUtils.toDescriptor((PrimitiveType) bsmArgs[0]), true);
        }
        System.out.printf("unknown invokedynamic bsm: %s/%s%s (tag=%d iif=%b)%n", bsm.owner, bsm.name, bsm.desc,
                bsm.opcode, bsm.itf);
        return null;
    }

    /**
     * The error names the jar file and Arrays.hashCode of its bytes; the hash is 0 when no jar
     * path or bytes could be found, and the name is "null" when there is no path. The message goes
     * to stderr and is also thrown.
     */
    public static void checkCoreLoaded() {
        if (!coreLoaded) {
            int hashCode = 0;
            Path jarPath = ArrayUtils.findJarPath(Main.class);
            byte[] contents;
            if ((contents = jarPath != null ? ArrayUtils.readPathBytes(jarPath, null) : null) != null) {
                hashCode = Arrays.hashCode(contents);
            }

            String jarName = jarPath != null ? jarPath.getFileName().toString() : "null";
            String message = String.format("[%s (%08x)]: The core mod component of Miteren isn't loaded. Do not add Miteren to another jar or install it as a \"jar mod\".", jarName, hashCode);
            System.err.println(message);
            throw AsmUtil.newError(message);
        }
    }

    /**
     * Looks up field names through the shared remapper; owner must be an internal name with
     * slashes, and a dotted name trips the assertion when assertions are enabled.
     */
    public static String remapMemberName(String owner, String name) {
        if (!MappingData.assertionsOff && owner.indexOf('.') != -1) {
            throw new AssertionError();
        }
        return MappingData.remapper.mapFieldName(owner, name);
    }

    /**
     * Only the first call does work. It opens the real method on the owner's delegate class
     * visitor using the header stored by beginHeldMethod, then forwards the parameters, the
     * annotation default, the annotations, the per-parameter annotations, the type annotations and
     * the attributes. After that it clears the buffer. If the delegate returns null, nothing is
     * forwarded, but the buffer is still cleared and initialized stays true.
     */
    public static void replayHeldMethod(BufferedMethodVisitor method) {
        if (!method.initialized) {
            method.initialized = true;
            InsnVisitor visitor = method.owner.delegate.visitMethod(method.access, method.name, method.descriptor, method.signature, method.exceptions);
            method.delegate = visitor;
            if (visitor != null) {
                if (method.parameters != null) {
                    for (ParameterNode parameter : (List<ParameterNode>) method.parameters) {
                        ArrayUtils.applyParameter(parameter, visitor);
                    }
                }

                if (method.annotationDefault != null) {
                    ArrayUtils.applySourceFile(method.annotationDefault, visitor.getSourceVisitor());
                }

                if (method.visibleAnnotations != null) {
                    for (AnnotationNode annotation : (List<AnnotationNode>) method.visibleAnnotations) {
                        ArrayUtils.bindField(annotation, visitor.openField(annotation.descriptor, true));
                    }
                }

                if (method.invisibleAnnotations != null) {
                    for (AnnotationNode annotation : (List<AnnotationNode>) method.invisibleAnnotations) {
                        ArrayUtils.bindField(annotation, visitor.openField(annotation.descriptor, false));
                    }
                }

                if (method.visibleParameterAnnotations != null) {
                    // The array index is the parameter number given to openParamField, so a null
                    // slot is skipped without shifting the numbering of later parameters.
                    for (int param = 0; param < method.visibleParameterAnnotations.length; ++param) {
                        List refs;
                        if ((refs = method.visibleParameterAnnotations[param]) != null) {
                            for (AnnotationNode annotation : (List<AnnotationNode>) refs) {
                                ArrayUtils.bindField(annotation, visitor.openParamField(param, annotation.descriptor, true));
                            }
                        }
                    }
                }

                if (method.invisibleParameterAnnotations != null) {
                    for (int param = 0; param < method.invisibleParameterAnnotations.length; ++param) {
                        List refs;
                        if ((refs = method.invisibleParameterAnnotations[param]) != null) {
                            for (AnnotationNode annotation : (List<AnnotationNode>) refs) {
                                ArrayUtils.bindField(annotation, visitor.openParamField(param, annotation.descriptor, false));
                            }
                        }
                    }
                }

                if (method.visibleTypeAnnotations != null) {
                    for (TypeAnnotation typeAnnotation : (List<TypeAnnotation>) method.visibleTypeAnnotations) {
                        ArrayUtils.bindMethod(typeAnnotation, visitor.openMethod(typeAnnotation.access, typeAnnotation.type, typeAnnotation.descriptor, true));
                    }
                }

                if (method.invisibleTypeAnnotations != null) {
                    for (TypeAnnotation typeAnnotation : (List<TypeAnnotation>) method.invisibleTypeAnnotations) {
                        ArrayUtils.bindMethod(typeAnnotation, visitor.openMethod(typeAnnotation.access, typeAnnotation.type, typeAnnotation.descriptor, false));
                    }
                }

                if (method.attributes != null) {
                    for (Attribute attribute : (List<Attribute>) method.attributes) {
                        visitor.addLocalVar(attribute);
                    }
                }
            }
            // After the replay the header and node lists are nulled, so this visitor's buffers
            // hold no further copy of the method.
            clearHeldMethod(method);
        }
    }

    public static String getSideOnlyDescriptor() {
        return SideTransformer.sideOnlyDescriptor;
    }

    /**
     * Maps an internal name through reverseClassMappings, which loadMappingData builds by swapping
     * classMappings. A nested name that has no direct entry is retried with each outer prefix,
     * from the innermost '$' outward. Example: "a$b$c" is tried as "a$b" and then "a"; if "a" maps
     * to "x/Foo", the result is "x/Foo$b$c". Names are returned unchanged when no reverse map
     * exists or nothing matches.
     */
    public static String mapClassName(String name) {
        if (!MappingData.assertionsOff && name.indexOf('.') != -1) {
            throw new AssertionError();
        } else if (MappingData.reverseClassMappings == null) {
            return name;
        } else {
            String mapped;
            if ((mapped = (String) MappingData.reverseClassMappings.get(name)) != null) {
                return mapped;
            } else {
                // Resolve nested classes through their mapped outer class.
                for (int index = name.lastIndexOf('$'); index > 0; index = name.lastIndexOf('$', index - 1)) {
                    String outer;
                    if ((outer = (String) MappingData.reverseClassMappings.get(name.substring(0, index))) != null) {
                        return outer.concat(name.substring(index));
                    }
                }

                return name;
            }
        }
    }

    /**
     * Maps the five levels one to one; any other constant throws, and a null level fails in the
     * enum switch with a NullPointerException.
     */
    public static Level toLog4jLevel(LogLevel level) {
        switch(level) {
            case ERROR:
                return Level.ERROR;
            case WARN:
                return Level.WARN;
            case INFO:
                return Level.INFO;
            case DEBUG:
                return Level.DEBUG;
            case TRACE:
                return Level.TRACE;
            default:
                throw new IllegalArgumentException("unknown log level: ".concat(String.valueOf(level)));
        }
    }

    public static Map getClassMappings() {
        return MappingData.classMappings;
    }

    public static boolean isAssertionsDisabled() {
        return MappingData.assertionsDisabled;
    }

    /**
     * Nulls every buffered part except access and the initialized flag; replayHeldMethod calls it
     * after forwarding, and beginHeldMethod refills the header.
     */
    public static void clearHeldMethod(BufferedMethodVisitor method) {
        method.name = null;
        method.descriptor = null;
        method.signature = null;
        method.exceptions = null;
        method.parameters = null;
        method.annotationDefault = null;
        method.visibleAnnotations = null;
        method.invisibleAnnotations = null;
        method.visibleParameterAnnotations = null;
        method.invisibleParameterAnnotations = null;
        method.visibleTypeAnnotations = null;
        method.invisibleTypeAnnotations = null;
        method.attributes = null;
    }

    /**
     * Same one-time replay as replayHeldMethod, but for fields: the header with its constant
     * value, the annotations, the type annotations and the attributes, followed by clearHeldField.
     */
    public static void replayHeldField(BufferedFieldVisitor field) {
        if (!field.initialized) {
            field.initialized = true;
            FieldVisitor visitor = field.owner.delegate.visitField(field.access, field.name, field.descriptor, field.signature, field.value);
            field.delegate = visitor;
            if (visitor != null) {
                if (field.visibleAnnotations != null) {
                    for (AnnotationNode annotation : (List<AnnotationNode>) field.visibleAnnotations) {
                        ArrayUtils.bindField(annotation, visitor.openField(annotation.descriptor, true));
                    }
                }

                if (field.invisibleAnnotations != null) {
                    for (AnnotationNode annotation : (List<AnnotationNode>) field.invisibleAnnotations) {
                        ArrayUtils.bindField(annotation, visitor.openField(annotation.descriptor, false));
                    }
                }

                if (field.visibleTypeAnnotations != null) {
                    for (TypeAnnotation typeAnnotation : (List<TypeAnnotation>) field.visibleTypeAnnotations) {
                        ArrayUtils.bindMethod(typeAnnotation, visitor.openMethod(typeAnnotation.access, typeAnnotation.type, typeAnnotation.descriptor, true));
                    }
                }

                if (field.invisibleTypeAnnotations != null) {
                    for (TypeAnnotation typeAnnotation : (List<TypeAnnotation>) field.invisibleTypeAnnotations) {
                        ArrayUtils.bindMethod(typeAnnotation, visitor.openMethod(typeAnnotation.access, typeAnnotation.type, typeAnnotation.descriptor, false));
                    }
                }

                if (field.attributes != null) {
                    for (Attribute attribute : (List<Attribute>) field.attributes) {
                        visitor.addLocalVar(attribute);
                    }
                }
            }
            clearHeldField(field);
        }
    }

    /**
     * True when any of the three maps has entries; classMappings may be null, while the method and
     * field maps are read without a null check.
     */
    public static boolean hasMappings() {
        return MappingData.classMappings != null && !MappingData.classMappings.isEmpty() || !MappingData.methodMappings.isEmpty() || !MappingData.fieldMappings.isEmpty();
    }

    public static String getClassName(NamedClassVisitor visitor) {
        return visitor.className;
    }

    /**
     * Looks up the key "owner/name" in fieldMappings. On a miss it first resolves each interface
     * (index 1 and up) recursively, then moves owner to the superclass at index 0 and loops. The
     * name comes back unchanged once the hierarchy runs out (noSuperTypes or a null superclass).
     */
    public static String resolveInheritedName(NameMapper context, String owner, String name) {
        String mapped;
        String[] superTypes;
        // Walk up the hierarchy until a mapping for owner/name is found.
        for (; (mapped = (String) MappingData.fieldMappings.get(owner + "/" + name)) == null; owner = superTypes[0]) {
            if ((superTypes = getSuperTypes(owner)) == MappingData.noSuperTypes) {
                return name;
            }
            for (int i = 1; i < superTypes.length; i++) {
                String inherited;
                // Identity test: a recursive call that finds nothing returns the very name object
                // it was given, so a different reference means a mapping was found.
                if ((inherited = resolveInheritedName(context, superTypes[i], name)) != name) {
                    return inherited;
                }
            }
            if (superTypes[0] == null) {
                return name;
            }
        }
        return mapped;
    }

    public static boolean mapsToSrg() {
        return MappingData.toSrg;
    }

    public static String getSide() {
        return SideTransformer.side;
    }

    /**
     * The key adds the descriptor, for example "a/b" + "c" + "(I)V". The search is depth-first:
     * superclass first, then each interface, skipping a null superclass. The first mapping found
     * wins, otherwise name is returned.
     */
    public static String resolveInheritedMethodName(String owner, String name, String descriptor) {
        String mapped;
        if ((mapped = (String) MappingData.methodMappings.get(owner + "/" + name + descriptor)) != null) {
            return mapped;
        }
        String[] superTypes;
        if ((superTypes = getSuperTypes(owner)) == MappingData.noSuperTypes) {
            return name;
        }
        for (String superType : superTypes) {
            String inherited;
            if (superType != null && (inherited = resolveInheritedMethodName(superType, name, descriptor)) != name) {
                return inherited;
            }
        }
        return name;
    }

    public static String remapType(String name) {
        if (!MappingData.assertionsOff && name.indexOf('.') != -1) {
            throw new AssertionError();
        }
        return MappingData.remapper.mapType(name);
    }

    public static ClassWriterBase newSideVisitor(String name, Visitor source) {
        return new NamedClassVisitor(name, source);
    }

    /**
     * Stores the header and resets initialized, so the next replayHeldMethod forwards this method
     * to the delegate.
     */
    public static void beginHeldMethod(BufferedMethodVisitor method, int access, String name, String descriptor, String signature, String[] exceptions) {
        method.access = access;
        method.name = name;
        method.descriptor = descriptor;
        method.signature = signature;
        method.exceptions = exceptions;
        method.initialized = false;
    }

    public static MappingData getRemapper() {
        return MappingData.instance;
    }

    /**
     * Verification runs only when Main comes from a jar file rather than a directory. The bytes
     * from readFileBytes must start with "fcsig:". The rest is decoded and checked as a signature,
     * and then the first (jar size − those bytes − 2) bytes of the jar are verified against it
     * with verifyKey. On failure the warning is logged five times and an error is thrown;
     * otherwise the launcher entries are published and coreLoaded is set.
     */
    public static void loadCore() {
        Path jarPath;
        if ((jarPath = ArrayUtils.findJarPath(Main.class)) != null && !Files.isDirectory(jarPath)) {
            boolean allOk;
            try {
                boolean verified;
                // The labeled block lets a prefix mismatch jump straight out with verified false.
                check: {
                    byte[] fileBytes;
                    if ((fileBytes = ArrayUtils.readFileBytes(jarPath.toFile())) == null) {
                        verified = false;
                    } else {
                        byte[] signaturePrefix = "fcsig:".getBytes("UTF-8");
                        if (fileBytes.length < signaturePrefix.length) {
                            verified = false;
                        } else {
                            for (int i = 0; i < signaturePrefix.length; i++) {
                                if (fileBytes[i] != signaturePrefix[i]) {
                                    verified = false;
                                    break check;
                                }
                            }

                            byte[] signatureBytes;
                            if ((signatureBytes = ArrayUtils.decodeSignature(Arrays.copyOfRange(fileBytes, signaturePrefix.length, fileBytes.length))) == null) {
                                verified = false;
                            } else if (!ArrayUtils.checkSignature(signatureBytes)) {
                                verified = false;
                            } else {
                                // The signed region is everything before the signature data.
                                int signedLength;
                                byte[] signedBytes;
                                // Example: for a 1000-byte jar with 100 bytes read from
                                // readFileBytes, the signed region is bytes 0 to 897 (898 bytes);
                                // a length of zero or less fails.
                                if ((signedLength = (int) (Files.size(jarPath) - (long) fileBytes.length - 2L)) <= 0) {
                                    verified = false;
                                } else if ((signedBytes = ArrayUtils.readFileRange(jarPath.toFile(), 0L, signedLength)) == null) {
                                    verified = false;
                                } else {
                                    verified = ArrayUtils.verifySignature(signedBytes, signatureBytes, verifyKey);
                                }
                            }
                        }
                    }
                }

                allOk = verified;
            } catch (IOException iOException) {
                allOk = true;
            }

            if (!allOk) {
                for (int i = 0; i < 5; ++i) {
                    ArrayUtils.logWarn(Logs.generalCategory, "The Miteren jar is corrupted or it isn't installed properly. Please re-download.");
                }

                throw AsmUtil.newError("The Miteren jar is corrupted or it isn't installed properly. Please re-download.");
            }
        }

        // Entries placed in the launchwrapper's shared blackboard map for other code in the same
        // launch to read.
        Launch.blackboard.put("fcVersion", "2.0.163");
        Launch.blackboard.put("fcDisableQuirk", new LogConsumer());
        // Registers the mod container by class name in FML's injection data.
        FMLInjectionData.containers.add("miteren.MiterenModContainer");
        coreLoaded = true;
        ArrayUtils.logInfo(Logs.generalCategory, "Miteren core loaded.");
    }

    /**
     * Field counterpart of clearHeldMethod; access and initialized are kept.
     */
    public static void clearHeldField(BufferedFieldVisitor field) {
        field.name = null;
        field.descriptor = null;
        field.signature = null;
        field.value = null;
        field.visibleAnnotations = null;
        field.invisibleAnnotations = null;
        field.visibleTypeAnnotations = null;
        field.invisibleTypeAnnotations = null;
        field.attributes = null;
    }

    /**
     * Builds the array [superclass, interfaces...] in mapped internal names and leaves out java
     * types; index 0 is null when the superclass is Object, a java class or absent. If the system
     * loader can load the class, or the transforming loader already has it loaded, reflection
     * supplies the answer. Otherwise the class bytes are read, Forge's binary patch is applied,
     * and the class header is parsed. The shared noSuperTypes is returned when nothing remains.
     */
    private static String[] computeSuperTypes(String name) {
        String mappedName;
        String className = (mappedName = MappingData.remapper.mapType(name)).replace('/', '.');
        Class type;
        try {
            type = ClassLoader.getSystemClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            type = TransformingClassLoader.loadedClassOf(LaunchBootstrap.getClassLoader(), className);
        }
        int count = 1;
        String[] result;
        if (type == null) {
            // Class is not loadable yet: read the super types straight from its (patched) bytecode.
            try {
                byte[] classBytes;
                if ((classBytes = ClassPatchManager.INSTANCE.applyPatch(name, mappedName, LoaderSupport.readClassBytes(name))) == null) {
                    return MappingData.noSuperTypes;
                }
                ClassReader cr = new ClassReader(classBytes);
                // In the class-file header, super_class is at offset 4 and interfaces_count at
                // offset 6. Each loop pass advances 2 before reading, so the first interface index
                // is read at header + 8.
                int offset = cr.header + 6;
                int interfaceCount;
                String[] interfaceNames = new String[interfaceCount = ArrayUtils.readUnsignedShort(cr, offset)];
                if (interfaceCount > 0) {
                    char[] buffer = new char[cr.maxStringLength];
                    for (int i = 0; i < interfaceCount; i++) {
                        offset += 2;
                        interfaceNames[i] = ArrayUtils.readClass(cr, offset, buffer);
                    }
                }

                String superType;
                if ((superType = ArrayUtils.readClass(cr, cr.header + 4, new char[cr.maxStringLength])) != null && !superType.startsWith("java/")) {
                    superType = mapClassName(superType);
                } else {
                    if (interfaceNames.length == 0) {
                        return MappingData.noSuperTypes;
                    }
                    superType = null;
                }

                result = new String[1 + interfaceNames.length];
                result[0] = superType;
                for (int i = 0; i < interfaceNames.length; i++) {
                    String ifType;
                    if (!(ifType = interfaceNames[i]).startsWith("java/")) {
                        result[count++] = mapClassName(ifType);
                    }
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                return MappingData.noSuperTypes;
            }
        } else {
            Class[] interfaces = type.getInterfaces();

            Class superClass;
            String superName;
            String superType;
            if ((superClass = type.getSuperclass()) != Object.class && superClass != null && !(superName = superClass.getName()).startsWith("java.")) {
                superType = mapClassName(superName.replace('.', '/'));
            } else {
                if (interfaces.length == 0) {
                    return MappingData.noSuperTypes;
                }
                superType = null;
            }

            result = new String[1 + interfaces.length];
            result[0] = superType;
            for (int i = 0; i < interfaces.length; i++) {
                String interfaceName;
                if (!(interfaceName = interfaces[i].getName()).startsWith("java.")) {
                    result[count++] = mapClassName(interfaceName.replace('.', '/'));
                }
            }
        }
        // Reached when there is no usable superclass and every interface was a java type, so only
        // null was kept.
        if (count == 1 && result[0] == null) {
            return MappingData.noSuperTypes;
        }
        if (count == result.length) {
            return result;
        }
        // Trims the slots left by skipped java interfaces: two interfaces with one skipped give
        // length 3 but count 2, so the first 2 are copied.
        return Arrays.copyOf(result, count);
    }

    /**
     * Memoizes computeSuperTypes in superTypeCache. putIfAbsent keeps whichever array was stored
     * first, so every caller for a name gets that same array, and the identity test against
     * noSuperTypes in the callers keeps working.
     */
    private static String[] getSuperTypes(String name) {
        String[] superTypes;
        if ((superTypes = (String[]) MappingData.superTypeCache.get(name)) != null) {
            return superTypes;
        } else {
            superTypes = computeSuperTypes(name);
            String[] prevValue;
            if ((prevValue = (String[]) MappingData.superTypeCache.putIfAbsent(name, superTypes)) != null) {
                superTypes = prevValue;
            }

            return superTypes;
        }
    }

    /**
     * Breadth-first search of the whole ancestry above the given list. The visited set stops
     * shared supertypes (diamonds) from being expanded twice, and the search returns on the first
     * match.
     */
    private static boolean hasAncestor(String[] superTypes, String ancestor) {
        if (superTypes.length == 0) {
            return false;
        } else {
            Queue<String> queue = new ArrayDeque<>();
            Set visited = new ObjectHashSet((byte) 0);

            for (String superType : superTypes) {
                if (superType != null) {
                    if (superType.equals(ancestor)) {
                        return true;
                    }
                    queue.add(superType);
                    visited.add(superType);
                }
            }

            String current;
            while ((current = queue.poll()) != null) {
                String[] parents = getSuperTypes(current);

                for (int i = 0; i < parents.length; ++i) {
                    String next;
                    if ((next = parents[i]) != null) {
                        if (visited.add(next)) {
                            if (next.equals(ancestor)) {
                                return true;
                            }

                            queue.add(next);
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Stores the annotation descriptor and its visibility on the visitor.
     */
    public static void setNameAndFlag(SideAnnotationVisitor visitor, String name, boolean flag) {
        visitor.descriptor = name;
        visitor.visible = flag;
    }

    public static Map getFieldMappings() {
        return MappingData.fieldMappings;
    }

    public static Map getMethodMappings() {
        return MappingData.methodMappings;
    }

    /**
     * Method names are mapped per owner and descriptor by the shared remapper; dotted owners trip
     * the assertion when assertions are enabled.
     */
    public static String mapMemberName(String owner, String name, String descriptor) {
        if (!MappingData.assertionsOff && owner.indexOf('.') != -1) {
            throw new AssertionError();
        } else {
            return MappingData.remapper.mapMethodName(owner, name, descriptor);
        }
    }

    /**
     * Stores the field header and resets initialized, so the next replayHeldField forwards it.
     */
    public static void beginHeldField(BufferedFieldVisitor field, int access, String name, String descriptor, String signature, Object value) {
        field.access = access;
        field.name = name;
        field.descriptor = descriptor;
        field.signature = signature;
        field.value = value;
        field.initialized = false;
    }

    /**
     * Reads the SRG file named by the GradleStart system property if it is set; otherwise it reads
     * the bundled LZMA resource. A missing resource returns at once. An IOException clears
     * whatever was partly loaded and continues with empty maps. Then the reverse class map is
     * built, and Forge remapper's rawMethodMaps and rawFieldMaps fields are replaced by
     * reflection. Any other throwable is rethrown unchanged.
     */
    public static void loadMappingData() {
        try {
            try {
                String srgPath;
                if ((srgPath = System.getProperty("net.minecraftforge.gradle.GradleStart.srg.srg-mcp")) != null) {
                    File srg = new File(srgPath);
                    try (InputStream inputStream = new FileInputStream(srg)) {
                        ArrayUtils.loadMappings(inputStream, MappingData.classMappings, MappingData.methodMappings, MappingData.fieldMappings, true, true);
                    }
                } else {
                    try (InputStream data = MappingData.class.getClassLoader().getResourceAsStream("deobfuscation_data-1.12.2.lzma")) {
                        if (data == null) {
                            // This return also skips the reverse class map and the Forge remapper
                            // replacement below.
                            return;
                        }
                        ArrayUtils.loadMappings(new LzmaInputStream(data), MappingData.classMappings, MappingData.methodMappings, MappingData.fieldMappings, true, true);
                    }
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                if (MappingData.classMappings != null) {
                    MappingData.classMappings.clear();
                }
                MappingData.methodMappings.clear();
                MappingData.fieldMappings.clear();
            }

            if (MappingData.classMappings != null) {
                for (Map.Entry entry : (Set<Map.Entry>) MappingData.classMappings.entrySet()) {
                    // Swaps key and value so that mapClassName can look up from the mapped side;
                    // if two keys share a value, the later entry overwrites the earlier one.
                    MappingData.reverseClassMappings.put(entry.getValue(), entry.getKey());
                }
            }

            ArrayUtils.replaceFieldValue(FMLDeobfuscatingRemapper.class, "rawMethodMaps", FMLDeobfuscatingRemapper.INSTANCE, new MethodMapper());
            ArrayUtils.replaceFieldValue(FMLDeobfuscatingRemapper.class, "rawFieldMaps", FMLDeobfuscatingRemapper.INSTANCE, new FieldMapper());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T erases to Throwable, so this cast never fails and the original exception propagates as
        // is; the declared RuntimeException return is there only so callers can write "throw
        // rethrow(t)".
        throw (T) thrown;
    }
}
