package miteren;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Shared static helpers. This part holds the storage logic of the open-addressing collections
 * (ObjectHashMap, ObjectHashSet, IntHashSet, Table): linear probing from AsmUtil.mix of the hash, a
 * load factor of 10/16 and backward-shift deletion, which keeps every run of a key unbroken.
 */
public final class AsmUtil {

	private AsmUtil() {
	}

	/** The smallest power of two, at least 2, that is not below n. */
	public static int tableSizeFor(int n) {
		return n <= 2 ? 2 : Integer.highestOneBit(n - 1) << 1;
	}

	/** Slots needed for the expected count at the 10/16 load factor: 16 gives 32. */
	public static int tableSize(int expected) {
		return tableSizeFor((expected * 16 + 10 - 1) / 10);
	}

	/** Spreads a hash over the low bits used as slot index. */
	public static int mix(int hash) {
		hash *= 0x9E3779B9;
		return hash ^ hash >>> 16;
	}

	/** True when the entry at j, whose home slot is home, may move back into hole. */
	private static boolean movable(int home, int hole, int j, int mask) {
		return (j - home & mask) >= (j - hole & mask);
	}

	// ObjectHashMap

	public static int findSlot(ObjectHashMap map, Object key, int hash) {
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int i = mix(hash) & mask;
		while (keys[i] != ObjectHashMap.NULL_KEY && (map.hashes[i] != hash || !keys[i].equals(key))) {
			i = i + 1 & mask;
		}
		return i;
	}

	public static void rehash(ObjectHashMap map) {
		Object[] keys = map.keys, values = map.values;
		int[] hashes = map.hashes;
		map.keys = new Object[keys.length * 2];
		map.values = new Object[keys.length * 2];
		map.hashes = new int[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != ObjectHashMap.NULL_KEY) {
				int slot = findSlot(map, keys[i], hashes[i]);
				map.keys[slot] = keys[i];
				map.values[slot] = values[i];
				map.hashes[slot] = hashes[i];
			}
		}
	}

	/** The hash an entry adds to the map's hashCode: the hash it was stored under. */
	public static int hashKey(Object key, int hash) {
		return hash;
	}

	public static void removeEntry(ObjectHashMap map, int slot) {
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int hole = slot;
		for (int j = hole + 1 & mask; keys[j] != ObjectHashMap.NULL_KEY; j = j + 1 & mask) {
			if (movable(mix(map.hashes[j]) & mask, hole, j, mask)) {
				keys[hole] = keys[j];
				map.values[hole] = map.values[j];
				map.hashes[hole] = map.hashes[j];
				hole = j;
			}
		}
		keys[hole] = ObjectHashMap.NULL_KEY;
		map.values[hole] = null;
		map.size--;
	}

	public static void findNextEntry(HashIterator it) {
		Object[] keys = it.source.keys;
		int i = it.lastIndex + 1;
		while (i < keys.length && keys[i] == ObjectHashMap.NULL_KEY) {
			i++;
		}
		it.cursor = i;
	}

	// ObjectHashSet

	public static int hashIndex(ObjectHashSet set, Object value) {
		Object[] elements = set.elements;
		int mask = elements.length - 1;
		int i = mix(value.hashCode()) & mask;
		while (elements[i] != ObjectHashSet.nullValue && !elements[i].equals(value)) {
			i = i + 1 & mask;
		}
		return i;
	}

	public static void rehash(ObjectHashSet set) {
		Object[] elements = set.elements;
		set.elements = new Object[elements.length * 2];
		for (Object element : elements) {
			if (element != ObjectHashSet.nullValue) {
				set.elements[hashIndex(set, element)] = element;
			}
		}
	}

	/** Removes the element in slot; false when the slot is empty. */
	public static boolean removeSlot(ObjectHashSet set, int slot) {
		Object[] elements = set.elements;
		if (elements[slot] == ObjectHashSet.nullValue) {
			return false;
		}
		int mask = elements.length - 1;
		int hole = slot;
		for (int j = hole + 1 & mask; elements[j] != ObjectHashSet.nullValue; j = j + 1 & mask) {
			if (movable(mix(elements[j].hashCode()) & mask, hole, j, mask)) {
				elements[hole] = elements[j];
				hole = j;
			}
		}
		elements[hole] = ObjectHashSet.nullValue;
		set.size--;
		return true;
	}

	public static void prepare(ArrayCollectionIterator it) {
		Object[] elements = it.collection.elements;
		int i = it.lastReturned + 1;
		while (i < elements.length && elements[i] == ObjectHashSet.nullValue) {
			i++;
		}
		it.index = i;
	}

	// IntHashSet

	public static IntIterator iterate(IntHashSet set) {
		return new ValueIterator(set, (byte) 0);
	}

	public static void findNextValue(ValueIterator it) {
		int[] table = it.values.table;
		int i = it.lastIndex + 1;
		while (i < table.length && table[i] == it.values.defaultValue) {
			i++;
		}
		it.cursor = i;
	}

	public static void removeAt(IntHashSet set, int slot) {
		int[] table = set.table;
		int empty = set.defaultValue;
		int mask = table.length - 1;
		int hole = slot;
		for (int j = hole + 1 & mask; table[j] != empty; j = j + 1 & mask) {
			if (movable(mix(table[j]) & mask, hole, j, mask)) {
				table[hole] = table[j];
				hole = j;
			}
		}
		table[hole] = empty;
		set.size--;
	}

	// Table

	public static void removeAt(Table map, int slot) {
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int hole = slot;
		for (int j = hole + 1 & mask; keys[j] != Table.EMPTY_KEY; j = j + 1 & mask) {
			if (movable(mix(keys[j].hashCode()) & mask, hole, j, mask)) {
				keys[hole] = keys[j];
				map.values[hole] = map.values[j];
				hole = j;
			}
		}
		keys[hole] = Table.EMPTY_KEY;
		map.values[hole] = null;
		map.entryCount--;
	}

	/** Locates the next occupied slot after currentIndex into nextIndex (keys.length at the end). */
	public static void advance(MapIterator it) {
		Object[] keys = it.map.keys;
		int i = it.currentIndex + 1;
		while (i < keys.length && keys[i] == Table.EMPTY_KEY) {
			i++;
		}
		it.nextIndex = i;
	}

	// Waiting

	/**
	 * Waits on monitor, whose lock the caller holds, until it is notified or deadline (in
	 * System.nanoTime) comes; true once the deadline has passed.
	 */
	public static boolean waitUntil(Object monitor, long deadline) throws InterruptedException {
		long left = deadline - System.nanoTime();
		if (left <= 0) {
			return true;
		}
		TimeUnit.NANOSECONDS.timedWait(monitor, left);
		return false;
	}

	// IntRingBuffer

	/** Moves the ring's end index back one slot after an element was shifted out. */
	public static void shrinkBuffer(IntRingBuffer buffer) {
		buffer.tail = buffer.tail - 1 & buffer.data.length - 1;
	}

	// Config: a ConfigData is bound to a ConfigText through the ConfigEntry and ConfigKey names.

	/** The matchers of the constraint annotations; other annotations match through the default. */
	private static final Map<Class<?>, AnnotationMatcher> matchers = Map.of(IntRange.class,
			new IntConstraintValidator(), DoubleRange.class, new DoubleRangeValidator());

	public static ConfigText loadResourceText(ClassLoader loader, String name) throws IOException, ConfigException {
		InputStream in = loader.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("missing resource " + name);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			return new ConfigText(reader.lines().collect(Collectors.toList()), name);
		}
	}

	public static ConfigText readText(Path file) throws IOException, ConfigException {
		return new ConfigText(Files.readAllLines(file, StandardCharsets.UTF_8), file.toString());
	}

	public static void writeText(ConfigText text, Path file) throws IOException {
		Files.write(file, text.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sets the fields of config to the values the text holds: a list from the comma-separated value
	 * of its key, a map from the keys of its section, an object's ConfigKey fields from the keys of
	 * its section. What the text lacks stays as it is; unknown keys are ignored.
	 */
	public static void applyConfig(ConfigText text, Object config) throws ConfigException {
		try {
			for (Field field : config.getClass().getFields()) {
				ConfigEntry entry = field.getAnnotation(ConfigEntry.class);
				if (entry == null) {
					continue;
				}
				String name = entry.name();
				Object value = field.get(config);
				if (Map.class.isAssignableFrom(field.getType())) {
					if (text.sections.containsKey(name)) {
						Class<?> type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[1];
						((Map) value).clear();
						for (ConfigText.Line line : text.sections.get(name)) {
							if (line.key() != null) {
								((Map) value).put(line.key(), fromText(type, line.value(), name + "." + line.key()));
							}
						}
					}
				} else if (List.class.isAssignableFrom(field.getType())) {
					String list = text.get("", name);
					if (list != null) {
						List<String> items = new ArrayList<>();
						for (String item : list.split(",")) {
							if (!item.isBlank()) {
								items.add(item.trim());
							}
						}
						if (value == null) {
							field.set(config, items);
						} else {
							((List) value).clear();
							((List) value).addAll(items);
						}
					}
				} else {
					for (Field key : field.getType().getFields()) {
						ConfigKey configKey = key.getAnnotation(ConfigKey.class);
						String s = configKey == null ? null : text.get(name, configKey.name());
						if (s != null) {
							String where = name + "." + configKey.name();
							Object v = fromText(key.getType(), s, where);
							for (Annotation a : key.getAnnotations()) {
								if (!matchers.getOrDefault(a.annotationType(), Configurable.DEFAULT).matches(a, v)) {
									throw new ConfigException(where + " out of range: " + s);
								}
							}
							key.set(value, v);
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new ConfigException(e.toString());
		}
	}

	/** Writes the values of the ConfigEntry fields of type, as applyConfig reads them, into the text. */
	public static void apply(Object config, Class<?> type, ConfigText text) throws ReflectiveOperationException {
		for (Field field : type.getFields()) {
			ConfigEntry entry = field.getAnnotation(ConfigEntry.class);
			Object value = entry == null ? null : field.get(config);
			if (value instanceof Map) {
				List<ConfigText.Line> lines = text.section(entry.name());
				lines.removeIf(line -> line.key() != null);
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					lines.add(new ConfigText.Line(e.getKey().toString(), toText(e.getValue())));
				}
			} else if (value instanceof List) {
				text.set("", entry.name(), String.join(", ", (List<String>) value));
			} else if (value != null) {
				for (Field key : field.getType().getFields()) {
					ConfigKey configKey = key.getAnnotation(ConfigKey.class);
					if (configKey != null) {
						text.set(entry.name(), configKey.name(), toText(key.get(value)));
					}
				}
			}
		}
	}

	/** A value of the type from its text: String, int, double, boolean or a registered converter's type. */
	private static Object fromText(Class<?> type, String text, String where) throws ConfigException {
		ObjectConverter<?> converter = TypeRegistry.converters.get(type);
		try {
			if (converter != null) {
				return converter.fromCharSequence(text);
			} else if (type == String.class) {
				return text;
			} else if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text);
			} else if (type == double.class || type == Double.class) {
				return Double.valueOf(text);
			} else if ((type == boolean.class || type == Boolean.class) && (text.equals("true") || text.equals("false"))) {
				return Boolean.valueOf(text);
			}
		} catch (IllegalArgumentException e) {
			// reported below, as a value of another type is
		}
		throw new ConfigException("can't convert \"" + text + "\" to " + type.getSimpleName() + " for " + where);
	}

	private static String toText(Object value) {
		ObjectConverter<?> converter = value == null ? null : TypeRegistry.converters.get(value.getClass());
		return converter != null ? converter.toCharSequence(value).toString() : String.valueOf(value);
	}

	// IntHashSet values (never the set's defaultValue, which marks empty slots)

	private static int findValue(IntHashSet set, int value) {
		int[] table = set.table;
		int mask = table.length - 1;
		int i = mix(value) & mask;
		while (table[i] != set.defaultValue && table[i] != value) {
			i = i + 1 & mask;
		}
		return i;
	}

	public static boolean containsValue(IntHashSet set, int value) {
		return set.table[findValue(set, value)] == value;
	}

	/** Adds value; true when it was not in the set yet. */
	public static boolean addValue(IntHashSet set, int value) {
		int slot = findValue(set, value);
		if (set.table[slot] == value) {
			return false;
		}
		set.table[slot] = value;
		if (++set.size * 16 > set.table.length * set.loadFactor) {
			int[] old = set.table;
			set.table = new int[old.length * 2];
			Arrays.fill(set.table, set.defaultValue);
			for (int v : old) {
				if (v != set.defaultValue) {
					set.table[findValue(set, v)] = v;
				}
			}
		}
		return true;
	}

	/** Removes value; true when it was in the set. */
	public static boolean removeValue(IntHashSet set, int value) {
		int slot = findValue(set, value);
		if (set.table[slot] != value) {
			return false;
		}
		removeAt(set, slot);
		return true;
	}

	// Logging: messages go to Logs.logger.

	/** True when level a is no more severe than level b; ERROR is the most severe. */
	public static boolean isAtMost(LogLevel a, LogLevel b) {
		return a.ordinal() >= b.ordinal();
	}

	public static void logInfo(Category category, String format, Object... args) {
		log(LogLevel.INFO, category, format, args);
	}

	public static void warn(Category category, String format, Object... args) {
		log(LogLevel.WARN, category, format, args);
	}

	public static void error(Category category, String message, Throwable t) {
		log(LogLevel.ERROR, category, "%s", new Object[] { message, t });
	}

	/** Logs a recoverable error. */
	public static void logFormatted(Category category, String format, Object... args) {
		log(LogLevel.WARN, category, format, args);
	}

	/**
	 * The message is formatted with the arguments when there are any; a Throwable as the last
	 * argument is logged with its stack trace.
	 */
	static void log(LogLevel level, Category category, String format, Object[] args) {
		if (Logs.logger.isLoggable(level)) {
			Object last = args.length > 0 ? args[args.length - 1] : null;
			Logs.logger.log(System.currentTimeMillis(), level, category, args.length > 0 ? String.format(format, args) : format,
					null, last instanceof Throwable ? (Throwable) last : null);
		}
	}

	// Mod container, proxies and version check.

	/** The jar or directory the class was loaded from, or null when that cannot be found. */
	public static Path locateSource(Class<?> type) {
		try {
			CodeSource source = type.getProtectionDomain().getCodeSource();
			return source == null || source.getLocation() == null ? null : Paths.get(source.getLocation().toURI());
		} catch (URISyntaxException | RuntimeException e) {
			return null;
		}
	}

	/** The SHA-256 of the file, written into hash (32 bytes), which is returned. */
	public static byte[] hashFile(Path file, byte[] hash) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(Files.readAllBytes(file));
			digest.digest(hash, 0, hash.length);
		} catch (IOException | GeneralSecurityException e) {
			logFormatted(Logs.generalCategory, "Can't hash %s: %s", file, e);
		}
		return hash;
	}

	/** True when signature is the Ed25519 signature of data under the 32-byte public key. */
	public static boolean verifySignature(byte[] data, byte[] signature, byte[] key) {
		// The all-zero placeholder encodes a point of small order, against which the JDK accepts
		// forged signatures for about one message in four: nothing verifies against it.
		if (Arrays.equals(key, new byte[key.length])) {
			return false;
		}
		try {
			// X.509 form of a raw Ed25519 key: a fixed 12-byte header, then the key.
			byte[] encoded = new byte[44];
			System.arraycopy(new byte[] { 0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00 }, 0, encoded, 0, 12);
			System.arraycopy(key, 0, encoded, 12, 32);
			Signature verifier = Signature.getInstance("Ed25519");
			verifier.initVerify(KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(encoded)));
			verifier.update(data);
			return verifier.verify(signature);
		} catch (GeneralSecurityException | RuntimeException e) {
			return false;
		}
	}

	public static RuntimeException newError(String message) {
		return new IllegalStateException(message);
	}

	/** The named field of owner, made accessible; null when absent, unless required. */
	public static Field findField(Class<?> owner, String name, boolean required) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			if (required) {
				throw new IllegalStateException("Missing field " + owner.getName() + "." + name, e);
			}
			return null;
		}
	}

	public static void setField(Field field, Object target, Object value) {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object getStaticField(Class<?> owner, String name) {
		try {
			return findField(owner, name, true).get(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getIntField(Class<?> owner, String name, Object target) {
		try {
			return findField(owner, name, true).getInt(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Throws, when required, unless owner declares a field of the given type. */
	public static void checkFieldType(Class<?> owner, Class<?> type, boolean required) {
		for (Field field : owner.getDeclaredFields()) {
			if (field.getType() == type) {
				return;
			}
		}
		if (required) {
			throw new IllegalStateException(owner.getName() + " has no " + type.getName() + " field");
		}
	}

	/** A resource at the root of the jar or directory the anchor class was loaded from. */
	public static InputStream getResource(Class<?> anchor, String name) throws IOException {
		InputStream in = anchor.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		return in;
	}

	/** True when the mod's class can be found, without loading it. */
	public static boolean isModLoaded(KnownMod mod) {
		return AsmUtil.class.getClassLoader().getResource(mod.className.replace('.', '/') + ".class") != null;
	}

	/** The configured render distance within the game's range, 2 to 32 chunks. */
	public static int renderDistanceOf(int distance) {
		return Math.max(2, Math.min(32, distance));
	}

   static List toList(String[] names) {
      return names == null ? new ArrayList() : new ArrayList(Arrays.asList(names));
   }

   static List labelList(LabelNode[] labels) {
      return new ArrayList(Arrays.asList(labels));
   }

   static List intList(int[] values) {
      return Helpers.toList(values);
   }

   static String describe(PrimitiveType type) {
      String slice = type.descriptors.substring(type.begin, type.end);
      return type.sort == 10 || type.sort == 12 ? 'L' + slice + ';' : slice;
   }

   /** A frame value as ValueFrame prints it: ASM's basic values print one letter, "." for empty. */
   static String toDebugString(Object value) {
      return String.valueOf(value);
   }

   static <T extends AbstractInsn> T copyAnnotations(T copy, AbstractInsn insn) {
      copy.visibleTypeAnnotations = insn.visibleTypeAnnotations;
      copy.invisibleTypeAnnotations = insn.invisibleTypeAnnotations;
      return copy;
   }

   static <T extends AbstractInsn> T cloneAnnotations(T copy, AbstractInsn insn) {
      return copyAnnotations(copy, insn);
   }

   static LabelNode cloneLabel(LabelNode label, Map labels) {
      return (LabelNode) labels.get(label);
   }

   static CodeLabel labelOf(LabelNode label) {
      return label.getLabel();
   }

   static void acceptAnnotations(AbstractInsn insn, InsnVisitor visitor) {
      for (int i = 0; i < 2; i++) {
         List list = i == 0 ? insn.visibleTypeAnnotations : insn.invisibleTypeAnnotations;
         if (list != null) for (Object o : list) {
            TypeAnnotation a = (TypeAnnotation) o;
            ArrayUtils.bindField(a, visitor.visitInsnAnnotation(a.access, a.type, a.descriptor, i == 0));
         }
      }
   }

   /** Replays a field to a class visitor. */
   static void emitField(FieldNode field, Visitor visitor) {
      FieldVisitor fv = visitor.visitField(field.access, field.name, field.desc, field.signature, field.value);
      if (fv == null) return;
      ArrayUtils.bindAll(field.visibleAnnotations, field.invisibleAnnotations, fv::visitAnnotation);
      ArrayUtils.bindTypes(field.visibleTypeAnnotations, field.invisibleTypeAnnotations, fv::visitTypeAnnotation);
      if (field.attributes != null) for (Object a : field.attributes) fv.visitAttribute((Attribute) a);
      fv.visitEnd();
   }

   static int getSort(PrimitiveType type) {
      return type.sort;
   }

   static String getInternalName(PrimitiveType type) {
      return type.descriptors.substring(type.begin, type.end);
   }

   static PrimitiveType getObjectType(String internalName) {
      return new PrimitiveType(12, internalName, 0, internalName.length());
   }

   static List argumentTypes(String desc) {
      List types = new ArrayList();
      for (miteren.asm.Type t : miteren.asm.Type.getArgumentTypes(desc)) types.add(t.getDescriptor());
      return types;
   }

   static String returnType(String desc) {
      return miteren.asm.Type.getReturnType(desc).getDescriptor();
   }

   static int sizeOf(String desc) {
      return miteren.asm.Type.getType(desc).getSize();
   }

   static int loadOpcode(String desc) {
      return miteren.asm.Type.getType(desc).getOpcode(miteren.asm.Opcodes.ILOAD);
   }

   static InsnNode returnInsn(String desc) {
      return new InsnNode(miteren.asm.Type.getType(desc).getOpcode(miteren.asm.Opcodes.IRETURN));
   }


   static void addInsn(MethodWriter list, AbstractInsn insn) {
      list.add(insn);
   }

   static void clearInsns(MethodWriter list) {
      list.clear();
   }

   static void insertBefore(MethodWriter list, AbstractInsn at, AbstractInsn insn) {
      list.insertBefore(at, insn);
   }

   static boolean optionEnabled(int value, int min) {
      return value >= min;
   }

   static ClassReader newReader(java.nio.ByteBuffer buffer) {
      byte[] bytes = new byte[buffer.remaining()];
      buffer.duplicate().get(bytes);
      return new ClassReader(bytes);
   }

   static void accept(ClassReader reader, Visitor visitor, int flags) {
      reader.accept(visitor, flags);
   }

   static java.nio.ByteBuffer toByteBuffer(ClassBytesWriter writer, java.nio.ByteBuffer original) {
      return java.nio.ByteBuffer.wrap(writer.toByteArray());
   }

	// LongBitSet: bits above maxBit are always clear; maxBit is -1 for an empty set.

	public static void ensureCapacity(LongBitSet set, int words, boolean exact) {
		if (set.bits.length < words) {
			set.bits = Arrays.copyOf(set.bits, exact ? words : Math.max(words, set.bits.length << 1));
		}
	}

	public static void addBit(LongBitSet set, int index) {
		ensureCapacity(set, (index >> 6) + 1, false);
		set.bits[index >> 6] |= 1L << index;
		set.maxBit = Math.max(set.maxBit, index);
	}

	public static boolean hasBit(LongBitSet set, int index) {
		return index <= set.maxBit && (set.bits[index >> 6] & 1L << index) != 0;
	}

	public static void clearBits(LongBitSet set) {
		Arrays.fill(set.bits, 0, set.maxBit + 64 >> 6, 0L);
		set.maxBit = -1;
	}

	/** dst |= src. */
	public static void addBits(LongBitSet dst, LongBitSet src) {
		if (src.maxBit < 0) {
			return;
		}
		ensureCapacity(dst, (src.maxBit >> 6) + 1, false);
		for (int i = src.maxBit >> 6; i >= 0; i--) {
			dst.bits[i] |= src.bits[i];
		}
		dst.maxBit = Math.max(dst.maxBit, src.maxBit);
	}

	/** dst &= ~src. */
	public static void removeBits(LongBitSet dst, LongBitSet src) {
		int last = Math.min(dst.maxBit, src.maxBit) >> 6;
		for (int i = 0; i <= last; i++) {
			dst.bits[i] &= ~src.bits[i];
		}
		int i = dst.maxBit >> 6;
		while (i >= 0 && dst.bits[i] == 0L) {
			i--;
		}
		dst.maxBit = i < 0 ? -1 : (i << 6) + 63 - Long.numberOfLeadingZeros(dst.bits[i]);
	}

	/** The first set bit at or after from, or -1. */
	public static int nextSetBit(LongBitSet set, int from) {
		if (from > set.maxBit) {
			return -1;
		}
		int i = from >> 6;
		long word = set.bits[i] & -1L << from;
		while (word == 0L) {
			word = set.bits[++i];
		}
		return (i << 6) + Long.numberOfTrailingZeros(word);
	}

	// IntRingBuffer as a FIFO ring: head is the index of the oldest value, tail the index of the next free slot.

	public static void append(IntRingBuffer list, int value) {
		list.data[list.tail] = value;
		list.tail = list.tail + 1 & list.data.length - 1;
		if (list.tail == list.head) {
			int[] data = new int[list.data.length << 1];
			int headLength = list.data.length - list.head;
			System.arraycopy(list.data, list.head, data, 0, headLength);
			System.arraycopy(list.data, 0, data, headLength, list.head);
			list.head = 0;
			list.tail = list.data.length;
			list.data = data;
		}
	}

	/** Takes the oldest value, or -1 when the ring is empty. */
	public static int pollInt(IntRingBuffer list) {
		if (list.head == list.tail) {
			return -1;
		}
		int value = list.data[list.head];
		list.head = list.head + 1 & list.data.length - 1;
		return value;
	}

	public static boolean isEmpty(IntRingBuffer list) {
		return list.head == list.tail;
	}

	public static int size(IntRingBuffer list) {
		return list.tail - list.head & list.data.length - 1;
	}

	public static void clear(IntRingBuffer list) {
		list.head = list.tail = 0;
	}

	// Reflection: a field of a type is searched among the declared fields of the class itself.

	public static Field findField(Class clazz, Class type, boolean required) {
		for (Field field : clazz.getDeclaredFields()) {
			if (type.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				return field;
			}
		}
		if (required) {
			throw new RuntimeException(new NoSuchFieldException(type.getName()));
		}
		return null;
	}

	public static Object getFieldValue(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

   // Transformer kinds: each runs the registered transformers of its type (TransformerRunner).

   static final TransformerKind[] transformerKinds = { new VisitorTransformer(), new TreeTransformer() };
   static final List[] registeredTransformers = { new java.util.concurrent.CopyOnWriteArrayList(), new java.util.concurrent.CopyOnWriteArrayList() };

   /** Registers the transformer with the kind whose transformers it is an instance of. */
   public static void register(Object transformer) {
      for (int i = 0; i < transformerKinds.length; i++) {
         if (transformerKinds[i].transformerType().isInstance(transformer)) {
            registeredTransformers[i].add(transformer);
            return;
         }
      }
      throw new IllegalArgumentException("no transformer kind for " + transformer);
   }

   /** Loads the native library file at the path. */
   public static void loadLibrary(String path) {
      System.load(path);
   }


   static boolean matchesName(MethodInsnNode call, String key) {
      return AsmHelper.isMember(call.owner, call.name, call.descriptor, key, null);
   }

   static boolean matches(MethodInsnNode call, String key) {
      return matchesName(call, key);
   }

   static boolean matchesField(FieldInsnNode field, String key, String descKey) {
      return AsmHelper.isMember(field.owner, field.name, field.desc, key, descKey);
   }

   /** The method of the class whose key is key, and whose descriptor's is descKey unless that is null. */
   static MethodNode findMethod(ClassNodeBuilder node, String descKey, String key) {
      for (Object m : node.methods) if (AsmHelper.isMember(node.name, ((MethodNode) m).name, ((MethodNode) m).desc, key, descKey)) return (MethodNode) m;
      return null;
   }

   /** Sets a call's owner class and method name. */
   static void setOwnerAndName(MethodInsnNode call, String owner, String name) {
      call.owner = owner;
      call.name = name;
   }

   static int typeSize(String desc) {
      return sizeOf(desc);
   }

   static InsnNode castInsnFor(String desc) {
      return Helpers.loadDefaultInsn(desc);
   }


   static boolean countsMatch(int count, int expected) {
      return count >= expected;
   }
}
