/*
 * Provides the launcher's static helpers: a streaming JSON reader, profile and library parsing,
 * downloads and artifact checks, and class-loader support. The JSON functions all work on one
 * JsonReader and share its stack of container states (stack, stackDepth) and its two-slot
 * lookahead (peekedChar, peekedSecondChar). Callers open a container with beginObject or
 * beginArray, loop while hasNextElement, read keys with readName and values with the typed read
 * methods, then close with endObject or endArray. loadProfile drives that reader over a profile
 * file and its inheritsFrom chain, and passes each library entry through parseLibrary to
 * LauncherInstall.installLibrary. Several helpers rethrow IOException unchecked through
 * sneakyThrow.
 */
package miteren.launch;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public final class LaunchUtil implements Runnable {
	/**
	 * Builds a new synchronized set on each call, so every caller gets its own set to modify.
	 * Names repeated in the list collapse to one entry.
	 */
	public static Set ignoredClassNames() {
		return Collections.synchronizedSet(new HashSet<>(Arrays.asList("javax.annotation.Nullable", "javax.annotation.Nonnull", "javax.annotation.ParametersAreNonnullByDefault", "javax.annotation.meta.TypeQualifierDefault", "javax.servlet.Servlet", "javax.servlet.ServletContext", "javax.jmdns.JmDNS", "com.fasterxml.jackson.databind.ObjectMapper", "org.lwjgl.opengles.GLContext", "org.slf4j.LoggerFactory", "Config", "org.apache.log4j.Priority", "javassist.ClassPath", "javax.persistence.MappedSuperclass", "javax.persistence.Inheritance", "javax.persistence.AttributeConverter", "com.fasterxml.jackson.core.type.TypeReference", "org.apache.kafka.clients.producer.Callback", "com.lmax.disruptor.EventTranslatorVararg", "com.lmax.disruptor.ExceptionHandler", "com.lmax.disruptor.EventFactory", "com.lmax.disruptor.EventTranslatorTwoArg", "org.jctools.queues.MessagePassingQueue$Consumer", "org.jctools.queues.MpscArrayQueue", "com.lmax.disruptor.SequenceReportingEventHandler", "com.lmax.disruptor.EventTranslator", "com.fasterxml.jackson.databind.ser.std.StdSerializer", "com.fasterxml.jackson.annotation.JsonIgnoreProperties", "com.fasterxml.jackson.databind.deser.std.StdDeserializer", "com.fasterxml.jackson.databind.module.SimpleModule", "com.fasterxml.jackson.databind.ObjectMapper", "com.fasterxml.jackson.annotation.JsonPropertyOrder", "com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer", "com.fasterxml.jackson.dataformat.xml.JacksonXmlModule", "com.fasterxml.jackson.dataformat.xml.XmlMapper", "com.fasterxml.jackson.dataformat.yaml.YAMLMapper", "com.fasterxml.jackson.annotation.JsonRootName", "com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement", "com.fasterxml.jackson.annotation.JsonFilter", "com.fasterxml.jackson.databind.annotation.JsonDeserialize", "com.fasterxml.jackson.databind.ser.std.StdScalarSerializer", "com.fasterxml.jackson.dataformat.xml.util.DefaultXmlPrettyPrinter", "javax.mail.Authenticator", "javax.jms.MessageListener", "org.osgi.framework.BundleActivator", "com.beust.jcommander.IStringConverter")));
	}
	/**
	 * Converts one hex digit of either case to a value from 0 to 15 for readArtifact's sha1
	 * parsing. Unlike readHexDigit, it reads from a String rather than the JSON stream and throws
	 * a plain IOException.
	 */
	private static int hexValue(char c) throws IOException {
		if (c >= '0' && c <= '9') {
			return c - '0';
		} else if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		} else if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		} else {
			throw new IOException("invalid hex char");
		}
	}
	/**
	 * Consumes input up to the first non-blank char and returns it, counting each newline in
	 * lineIndex so describePosition can report a line. While recording, every consumed char,
	 * blanks included, goes to the recorder, so the snapshot holds the exact text. At end of input
	 * it returns -1 only when eofOk is set; otherwise it throws EOFException.
	 */
	private static int skipWhitespace(JsonReader json, boolean eofOk) throws IOException {
		int i;
		while ((i = json.reader.read()) != -1) {
			char c = (char)i;
			if (json.recording) {
				appendToSnapshot(json.recorder, c);
			}

			if (c == '\n') {
				json.lineIndex++;
			} else if (c != ' ' && c != '\t' && c != '\r') {
				return c;
			}
		}

		if (eofOk) {
			return -1;
		} else {
			throw new EOFException();
		}
	}
	/**
	 * Overwrites the current container state in place without changing depth. afterValue and
	 * readObjectKey use it to flip an object between expecting a key (1) and expecting a value
	 * (2).
	 */
	private static void setStackTop(JsonReader json, byte val) {
		json.stack[json.stackDepth] = val;
	}
	/**
	 * Integer read: an optional '-', digits without a leading-zero prefix, then an optional
	 * non-negative exponent, so "-12e2" gives -1200. A fraction is not read here; readNumber and
	 * readDouble handle that.
	 */
	private static long readLong(JsonReader json) throws IOException {
		beginValue(json);
		boolean negative = readNegative(json);
		long l = readDigits(json, true);
		l = applyExponent(json, l);
		return negative ? -l : l;
	}
	// queues a virtual ',' so the first element is read like any following one
	private static void queueSeparator(JsonReader json) throws IOException {
		// Requires an empty lookahead; otherwise it throws IllegalStateException. If the container
		// is empty (the next char is '}' or ']'), nothing is queued, so hasNextElement returns
		// false at once.
		if (json.peekedChar != -1) {
			throw new IllegalStateException();
		} else {
			char c;
			if ((c = (char)peekChar(json, false)) != '}' && c != ']') {
				// The real char just peeked moves to the second slot behind the virtual ','. For
				// "[1]" the slots become ',' and '1'.
				json.peekedSecondChar = json.peekedChar;
				json.peekedChar = ',';
			}
		}
	}
	// saves the parser state and starts recording the consumed input for a later replay
	public static void beginRecording(JsonReader json) {
		// The recorder is created lazily, once per reader, and later recordings reuse it.
		if (json.recorder == null) {
			json.recorder = new JsonRecorder(json);
		}

		JsonRecorder recorder;
		// Recording cannot start while this recorder is itself the active reader.
		if ((recorder = json.recorder).owner.reader == recorder) {
			throw new IllegalStateException();
		} else {
			recorder.owner.recording = true;
			// Saves the depth and stack entries 0 through depth, so endRecording can rewind the
			// container state to this point.
			recorder.savedDepth = recorder.owner.stackDepth;
			System.arraycopy(recorder.owner.stack, 0, recorder.savedStack, 0, recorder.savedDepth + 1);
			recorder.recorded.setLength(0);
			// Chars already in the lookahead were pulled from the input before recording began.
			// They are seeded into the snapshot so it stays complete.
			if (recorder.owner.peekedChar != -1) {
				recorder.recorded.append((char)recorder.owner.peekedChar);
				if (recorder.owner.peekedSecondChar != -1) {
					recorder.recorded.append((char)recorder.owner.peekedSecondChar);
				}
			}
		}
	}
	/**
	 * Reads string contents after the opening quote up to the closing quote and writes the decoded
	 * chars to out. Chars are read raw, so blanks inside the string are kept rather than skipped.
	 * Raw control chars (31 or below) are rejected and must be escaped.
	 */
	private static void readEscapedString(JsonReader json, Appendable out) throws IOException {
		boolean escape = false;

		while (true) {
			char c = readChar(json, true);
			if (escape) {
				switch (c) {
					case '"', '/', '\\' -> out.append(c);
					case 'b' -> out.append('\b');
					case 'f' -> out.append('\f');
					case 'n' -> out.append('\n');
					case 'r' -> out.append('\r');
					case 't' -> out.append('\t');
					case 'u' -> out.append((char)(readHexDigit(json) << 12 | readHexDigit(json) << 8 | readHexDigit(json) << 4 | readHexDigit(json)));
					default -> throw new LaunchException(json, "invalid escaped char %s while trying to read a string key/value", describeChar(c));
				}

				escape = false;
			} else if (c == '\\') {
				escape = true;
			} else if (c == '"') {
				return;
			} else if (c <= 31) {
				throw new LaunchException(json, "invalid control char %s while trying to read a string key/value", describeChar(c));
			} else {
				out.append(c);
			}
		}
	}
	/**
	 * Reads a number as a double and accepts a fraction and a signed exponent. The sign is applied
	 * last, so "-0.5" is parsed as 0.5 and then negated.
	 */
	public static double readDouble(JsonReader json) throws IOException {
		beginValue(json);
		boolean negative = readNegative(json);
		long l = readDigits(json, true);
		double d = applyFraction(json, l);
		return negative ? -d : d;
	}
	public static void endArray(JsonReader json) throws IOException {
		// The popped state must be 3 (array), and ']' must be the next non-blank char.
		if (popStack(json) != 3) {
			throw new LaunchException(json, "not in an array");
		} else {
			expectChar(json, ']');
			afterValue(json);
		}
	}
	/**
	 * Removes the top state and returns it. When the outermost container closes, depth would drop
	 * to 0, so an empty (0) state is pushed at depth 1 instead. beginValue rejects state 0, so no
	 * second top-level value can be read afterwards.
	 */
	private static byte popStack(JsonReader json) {
		byte stackTop = json.stack[json.stackDepth--];
		if (json.stackDepth == 0) {
			try {
				pushStack(json, (byte)0);
			} catch (LaunchException e) {
				throw new RuntimeException(e);
			}
		}

		return stackTop;
	}
	public static String readString(JsonReader json) throws IOException {
		// Uses the reader's shared text buffer. toString copies the text, so the returned String
		// does not change when the next read clears the buffer.
		StringBuilder buf = resetBuffer(json);
		readStringValue(json, buf);
		return buf.length() > 0 ? buf.toString() : "";
	}
	/**
	 * Stops recording and rewinds the parser to the state saved by beginRecording. The recorder is
	 * installed as the reader, so later reads go through it, starting at replayPos 0.
	 */
	public static void endRecording(JsonReader json) {
		JsonRecorder recorder;
		(recorder = json.recorder).owner.recording = false;
		// previous is set only when switching the reader over, so a second call does not overwrite
		// it with the recorder itself.
		if (recorder.owner.reader != recorder) {
			recorder.previous = recorder.owner.reader;
			recorder.owner.reader = recorder;
		}

		recorder.owner.stackDepth = recorder.savedDepth;
		System.arraycopy(recorder.savedStack, 0, recorder.owner.stack, 0, recorder.savedDepth + 1);
		// Peeked chars are dropped because beginRecording already placed them at the start of the
		// snapshot.
		recorder.owner.peekedSecondChar = -1;
		recorder.owner.peekedChar = -1;
		recorder.replayPos = 0;
	}
	/**
	 * Returns the next char, taking the lookahead slot first and shifting the second slot forward.
	 * With raw false it skips blanks. With raw true it takes the very next char, as strings and
	 * literals need; raw reads do not count newlines, and EOF throws.
	 */
	private static char readChar(JsonReader json, boolean raw) throws IOException {
		char c;
		if (json.peekedChar != -1) {
			c = (char)json.peekedChar;
			unreadChar(json);
		} else if (!raw) {
			c = (char)skipWhitespace(json, false);
		} else {
			int i;
			if ((i = json.reader.read()) == -1) {
				throw new EOFException();
			}

			c = (char)i;
			if (json.recording) {
				appendToSnapshot(json.recorder, c);
			}
		}

		return c;
	}
	/**
	 * Reads an optional exponent suffix: 'e' or 'E', an optional sign, then digits where leading
	 * zeros are allowed, so "e-03" gives -3. Without the marker it consumes nothing and returns 0.
	 * EOF is allowed at the marker position, so a number may end the input.
	 */
	private static long readExponent(JsonReader json) throws IOException {
		long num;
		int i;
		if ((i = peekChar(json, true)) == 'e' || i == 'E') {
			unreadChar(json);
			boolean negative = false;
			if ((i = peekChar(json, false)) == '+') {
				unreadChar(json);
			} else if (i == '-') {
				negative = true;
				unreadChar(json);
			}

			num = readDigits(json, false);
			if (negative) {
				num = -num;
			}

			return num;
		} else {
			return 0L;
		}
	}
	private static String describeChar(char c) {
		// Shows printable ASCII as itself and any other char as \x plus lowercase hex for error
		// messages, so a tab appears as \x9.
		return c >= ' ' && c <= '~' ? Character.toString(c) : "\\x" + Integer.toString(c & '\uffff', 16);
	}
	/**
	 * Reads the whole connection stream into a heap buffer of at least 16384 bytes. When the
	 * buffer fills, one extra byte is probed. On EOF the data fit exactly and no copy is made;
	 * otherwise the capacity doubles and both the data and the probed byte are copied over. The
	 * result is flipped, so position is 0 and limit is the byte count.
	 */
	public static ByteBuffer readAllBytes(URLConnection conn) {
		try (InputStream source = conn.getInputStream()) {
			ByteBuffer buffer = ByteBuffer.allocate(Math.max(source.available(), 16384));

			int i;
			while ((i = source.read(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining())) != -1) {
				buffer.position(buffer.position() + i);
				if (!buffer.hasRemaining()) {
					if ((i = source.read()) == -1) {
						break;
					}

					ByteBuffer b = ByteBuffer.allocate(buffer.capacity() << 1);
					buffer.flip();
					b.put(buffer);
					b.put((byte)i);
					buffer = b;
				}
			}

			buffer.flip();
			return buffer;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	/**
	 * After a complete value, an object goes back to expecting a key (2 to 1). Arrays stay at 3
	 * because each element is introduced by its own ','.
	 */
	private static void afterValue(JsonReader json) {
		if (peekStackTop(json) == 2) {
			setStackTop(json, (byte)1);
		}
	}
	/**
	 * Valid only where a key (1) or an array element (3) may follow. The real ',' between members
	 * and the virtual ',' from queueSeparator both count, so the loop also runs for the first
	 * member. Nothing is consumed.
	 */
	public static boolean hasNextElement(JsonReader json) throws IOException {
		byte stackTop;
		if ((stackTop = peekStackTop(json)) != 1 && stackTop != 3) {
			throw new LaunchException(json, "not in an array/object key");
		} else {
			return peekChar(json, false) == ',';
		}
	}
	public static String describePosition(JsonReader json) {
		StringBuilder sb = new StringBuilder(32);
		sb.append(" at ");
		if (json.path != null) {
			sb.append(json.path);
			sb.append(':');
		} else {
			sb.append("line ");
		}

		// lineIndex counts newlines, so one is added to get a 1-based line number.
		sb.append(json.lineIndex + 1);
		sb.append(" (stack:");
		if (json.stackDepth == 0) {
			sb.append(" <nothing>");
		} else {
			// At most 16 levels are listed; a deeper stack ends with " ...".
			int limit = Math.min(json.stackDepth, Math.min(16, 63));

			for (int i = 1; i <= limit; i++) {
				switch (json.stack[i]) {
					case 0:
						sb.append(" empty");
						break;
					case 1:
						sb.append(" obj-key");
						break;
					case 2:
						sb.append(" obj-val");
						break;
					case 3:
						sb.append(" array");
						break;
					default:
						sb.append(" unknown");
				}
			}

			if (limit != json.stackDepth) {
				sb.append(" ...");
			}
		}

		sb.append("): ");
		return sb.toString();
	}
	/**
	 * Only jar: URLs are copied, into a new temp file marked for deletion when the JVM exits, and
	 * the file's URL is returned; other URLs come back as they are. On failure the partly written
	 * temp file is deleted before a RuntimeException naming the URL is thrown.
	 */
	public static URL copyJarToTemp(URL url) {
		if (!url.getProtocol().equals("jar")) {
			return url;
		} else {
			Path tempFile = null;

			try {
				tempFile = Files.createTempFile("jar_cache", null);

				try (InputStream urlStream = url.openStream()) {
					Files.copy(urlStream, tempFile, StandardCopyOption.REPLACE_EXISTING);
				}

				tempFile.toFile().deleteOnExit();
				return tempFile.toUri().toURL();
			} catch (IOException e) {
				try {
					if (tempFile != null) {
						Files.deleteIfExists(tempFile);
					}
				} catch (IOException ignored) {
				}

				throw new RuntimeException("copying " + url + " failed.", e);
			}
		}
	}
	public static void endObject(JsonReader json) throws IOException {
		byte stackTop;
		// Accepts 1 or 2 as the popped state, then requires '}'. The parent moves from value to
		// key only when a parent exists; after the outermost object closes, popStack leaves state
		// 0 on top.
		if ((stackTop = popStack(json)) != 1 && stackTop != 2) {
			throw new LaunchException(json, "not in an object");
		} else {
			expectChar(json, '}');
			if (peekStackTop(json) != 0) {
				afterValue(json);
			}
		}
	}
	public static OperatingSystem currentPlatform() {
		// Finds the platform from the native library file name the JVM builds for "x": the text
		// after the last '.', lowercased, such as "dll" from "x.dll" or "so" from "libx.so". The
		// first constant whose extension matches wins; otherwise the result is Unknown.
		String filename = System.mapLibraryName("x");
		String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
		OperatingSystem[] platforms;
		int count = (platforms = OperatingSystem.values()).length;

		for (int i = 0; i < count; i++) {
			OperatingSystem v;
			if ((v = platforms[i]).extension.equals(ext)) {
				return v;
			}
		}

		return OperatingSystem.Unknown;
	}
	public static String applyTransforms(String name, ClassTransformer[] transforms) {
		// Passes the name through each transformer's unmapName in array order, each taking the
		// previous result. When the final result equals the input, the original reference is
		// returned, which lets describeAlias detect "no alias" with ==. An empty array returns
		// name.
		String unmappedName = name;
		int count = transforms.length;

		for (int i = 0; i < count; i++) {
			unmappedName = transforms[i].unmapName(unmappedName);
		}

		return unmappedName != name && !unmappedName.equals(name) ? unmappedName : name;
	}
	public static String readName(JsonReader json) throws IOException {
		// Reads an object key into the shared buffer; readObjectKey sets the state it requires and
		// leaves behind.
		StringBuilder buf = resetBuffer(json);
		readObjectKey(json, buf);
		return buf.length() > 0 ? buf.toString() : "";
	}
	@Override
	public final void run() {
		// Deletes the bootstrap temp directory only when its name starts with the fixed prefix; a
		// directory with any other name is left in place.
		if (LaunchBootstrap.tempDir.getFileName().toString().startsWith("fcnxtmp")) {
			LaunchBootstrap.deleteTempDir(LaunchBootstrap.tempDir);
		}
	}
	public static float readFloat(JsonReader json) throws IOException {
		return (float)readDouble(json);
	}
	private static void appendToSnapshot(JsonRecorder recorder, char c) {
		recorder.recorded.append(c);
	}
	public static Set<Path> getNativeDirs(LauncherInstall install) {
		return install.nativeDirs;
	}
	public static String classNotFoundMessage(String className, String unmappedClassName) {
		// For example, a.B unmapped as x.Y gives "can't find class a.B (x.Y)".
		return "can't find class " + describeAlias(className, unmappedClassName);
	}
	private static void expectLiteral(JsonReader json, String literal) throws IOException {
		// Matches the literal char by char with raw reads. The first char is usually already in
		// the lookahead from a type peek, and readChar takes it from there.
		int i = 0;

		for (int len = literal.length(); i < len; i++) {
			char exp = literal.charAt(i);
			char c;
			if ((c = readChar(json, true)) != exp) {
				throw new LaunchException(json, "unexpected char %s", describeChar(c));
			}
		}
	}
	public static String applyLibraryTransforms(TransformingClassLoader loader, String name) {
		return applyTransforms(name, loader.transformers);
	}
	public static Set<URL> getLibraryUrls(LauncherInstall install) {
		return install.libraryUrls;
	}
	/**
	 * Returns a Long unless the number has a fraction or an exponent followed by '-', in which
	 * case it returns a Double. So "5e2" gives 500L, "5e-2" gives 0.05 and "5.0" gives 5.0. For
	 * the 'e' check both lookahead slots are filled, so nothing is consumed before the choice.
	 */
	public static Number readNumber(JsonReader json) throws IOException {
		beginValue(json);
		boolean negative = readNegative(json);
		long l = readDigits(json, true);

		int i;
		if ((i = peekChar(json, true)) != '.' && (i != 'e' && i != 'E' || peekSecondChar(json) != '-')) {
			l = applyExponent(json, l);
			return negative ? -l : l;
		} else {
			double d = applyFraction(json, l);
			return negative ? -d : d;
		}
	}
	public static boolean sizeMatches(Path path, LibraryArtifact artifact) throws IOException {
		// A negative expected size means the size is unknown; it passes without touching the file.
		return artifact.size < 0L || Files.size(path) == artifact.size;
	}
	public static boolean verifyArtifact(Path path, LibraryArtifact artifact) throws IOException {
		// A null hash means unknown and matches any file, as a negative size does.
		try {
			// Size is compared first, so the whole-file SHA-1 is computed only when the sizes
			// agree.
			return sizeMatches(path, artifact) && (artifact.hash == null || Arrays.equals(artifact.hash, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(path))));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
	/**
	 * Reads a profile and then each profile it inherits from, iterating rather than recursing. The
	 * child is read first and id, jar and mainClass keep the first value seen, so child values
	 * win; libraries accumulate from every profile. visitedProfiles stops a cycle, since
	 * revisiting a file throws. The reader is closed before the next file opens because continue
	 * leaves the try-with-resources block.
	 */
	public static void loadProfile(LauncherInstall install, Path file) {
		while (true) {
			if (install.visitedProfiles.add(file)) {
				String inh = null;

				try (JsonReader json = new JsonReader(file)) {
					beginObject(json);

					while (hasNextElement(json)) {
						switch (readName(json)) {
							case "id":
								if (install.id == null) {
									install.id = readString(json);
								} else {
									skipValue(json);
								}
								break;
							case "jar":
								if (install.jar == null) {
									install.jar = readString(json);
								} else {
									skipValue(json);
								}
								break;
							case "libraries":
								beginArray(json);

								while (hasNextElement(json)) {
									parseLibrary(install, json);
								}

								endArray(json);
								break;
							case "mainClass":
								if (install.mainClass == null) {
									install.mainClass = readString(json);
								} else {
									skipValue(json);
								}
								break;
							case "inheritsFrom":
								inh = readString(json);
								break;
							default:
								skipValue(json);
						}
					}

					endObject(json);
					if (inh != null) {
						// The parent profile is found as versions/<name>/<name>.json under
						// baseDir.
						file = install.baseDir.resolve("versions").resolve(inh).resolve(inh + ".json");
						continue;
					}
				} catch (IOException e) {
					throw sneakyThrow(e);
				}

				return;
			}

			// Reached only when the file was already visited, meaning the inheritsFrom chain
			// loops.
			throw sneakyThrow(new IOException("cyclic profile inheritance"));
		}
	}
	// stack states: 0 empty, 1 object key, 2 object value, 3 array
	public static void pushStack(JsonReader json, byte val) throws LaunchException {
		// Depth is raised before the check, so pushStack never writes index 0, and a push to index
		// 64 is refused.
		int stackIdx = ++json.stackDepth;
		if (stackIdx >= 64) {
			throw new LaunchException(json, "nesting limit exceeded");
		} else {
			json.stack[stackIdx] = val;
		}
	}
	/**
	 * Scales an integer by 10^exp through a double and truncates back to long, so 12 with "e3"
	 * gives 12000. A negative exponent would need a fraction, so it is rejected.
	 */
	private static long applyExponent(JsonReader json, long l) throws IOException {
		long exp;
		if ((exp = readExponent(json)) < 0L) {
			throw new LaunchException(json, "negative exp not applicable for int read");
		} else {
			if (exp > 0L) {
				l = (long)((double)l * Math.pow(10.0, (double)exp));
			}

			afterValue(json);
			return l;
		}
	}
	public static void readObjectKey(JsonReader json, Appendable out) throws IOException {
		// Needs state 1 and a ',' (real, or virtual from queueSeparator) before the quoted key,
		// then ':'. On success the object moves to state 2, so the next read is the value. For
		// {"a":1} the chars read are ',' (virtual), '"', a, '"' and ':'.
		if (peekStackTop(json) != 1) {
			throw new LaunchException(json, "not in an object key");
		} else if (readChar(json, false) != ',') {
			throw new LaunchException(json, "no key-value pair");
		} else if (readChar(json, false) != '"') {
			throw new LaunchException(json, "not a string object key");
		} else {
			readEscapedString(json, out);
			if (readChar(json, false) != ':') {
				throw new LaunchException(json, "missing object value separator");
			} else {
				setStackTop(json, (byte)2);
			}
		}
	}
	public static boolean readBoolean(JsonReader json) throws IOException {
		beginValue(json);
		boolean val;
		// Picks the literal by its first char. 't' means "true" and anything else is checked
		// against "false", so a bad token fails inside expectLiteral.
		if ((char)peekChar(json, false) == 't') {
			expectLiteral(json, "true");
			val = true;
		} else {
			expectLiteral(json, "false");
			val = false;
		}

		afterValue(json);
		return val;
	}
	public static void downloadFile(URL url, Path file) {
		// Fetches url into file while bypassing caches, with 8-second connect and read timeouts.
		// Only 2xx responses are written; missing parent directories are created and an existing
		// file is replaced. Errors, including other status codes, are rethrown unchecked.
		System.out.printf("Downloading %s to %s%n", url, file);

		try {
			HttpURLConnection conn;
			(conn = (HttpURLConnection)url.openConnection()).setUseCaches(false);
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.setRequestProperty("Cache-Control", "no-store,max-age=0,no-cache");
			conn.setRequestProperty("Expires", "0");
			conn.setRequestProperty("Pragma", "no-cache");
			conn.connect();
			int response;
			if ((response = conn.getResponseCode()) >= 200 && response < 300) {
				Files.createDirectories(file.getParent());
				try (InputStream in = conn.getInputStream()) {
					Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
				}
			} else {
				throw new IOException("HTTP request failed, status code " + response);
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	private static int peekChar(JsonReader json, boolean eofOk) throws IOException {
		// Fills the first lookahead slot if it is empty and returns that char without consuming
		// it; a later readChar or unreadChar consumes it. Returns -1 at EOF when eofOk is set.
		if (json.peekedChar == -1) {
			json.peekedChar = skipWhitespace(json, eofOk);
		}

		return json.peekedChar;
	}
	public static void readStringValue(JsonReader json, Appendable out) throws IOException {
		// In an array, beginValue consumes the ',' first; after that the opening quote must
		// follow.
		beginValue(json);
		if (readChar(json, false) != '"') {
			throw new LaunchException(json, "not a string value");
		} else {
			readEscapedString(json, out);
			afterValue(json);
		}
	}
	public static void beginArray(JsonReader json) throws IOException {
		beginValue(json);
		expectChar(json, '[');
		// The push must come before queueSeparator, so that hasNextElement then sees state 3 with
		// a ',' queued.
		pushStack(json, (byte)3);
		queueSeparator(json);
	}
	private static int readHexDigit(JsonReader json) throws IOException {
		char c;
		if ((c = readChar(json, true)) >= '0' && c <= '9') {
			return c - '0';
		} else if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		} else if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		} else {
			throw new LaunchException(json, "invalid hex char %s while trying to parse a hex-encoded value", describeChar(c));
		}
	}
	private static char peekSecondChar(JsonReader json) throws IOException {
		// Both lookahead slots are filled without consuming anything, and peekedSecondChar holds the second
		// character.
		if (json.peekedSecondChar == -1) {
			if (json.peekedChar == -1) {
				json.peekedChar = skipWhitespace(json, false);
			}

			json.peekedSecondChar = skipWhitespace(json, false);
		}

		return (char)json.peekedSecondChar;
	}
	public static String getMainClass(LauncherInstall install) {
		return install.mainClass;
	}
	public static void putContext(TransformingClassLoader loader, URL url, ClassOrigin origin) {
		// putIfAbsent keeps the first origin registered for a URL; later calls for the same URL
		// have no effect.
		loader.contextByUrl.putIfAbsent(url, origin);
	}
	private static byte peekStackTop(JsonReader json) {
		return json.stack[json.stackDepth];
	}
	public static URL getJarUrl(LauncherInstall install) throws MalformedURLException {
		String jar;
		// The "jar" value takes priority over "id". The result is null
		// when neither was set.
		if (install.jar != null) {
			jar = install.jar;
		} else if (install.id != null) {
			jar = install.id;
		} else {
			return null;
		}

		// For example, jar "v" resolves to baseDir/versions/v/v.jar as a file URL.
		return install.baseDir.resolve("versions").resolve(jar).resolve(jar + ".jar").toUri().toURL();
	}
	public static int readInt(JsonReader json) throws IOException {
		// Narrowing cast: for values outside the int range only the low 32 bits are kept.
		return (int)readLong(json);
	}
	public static String describeAlias(String name, String unmappedName) {
		// Relies on reference equality, so it expects the unmapped name from applyTransforms,
		// which returns the same reference when nothing changed.
		return name == unmappedName ? name : name + " (" + unmappedName + ")";
	}
	public static String mavenLibraryPath(String lib, String classifier) {
		String[] libParts;
		// Turns a "group:artifact:version" coordinate into a Maven repository path; exactly three
		// parts are required. For example, "a.b:c:1.0" with classifier "x" gives
		// "a/b/c/1.0/c-1.0-x.jar", and a null classifier leaves out "-x".
		if ((libParts = lib.split(":")).length != 3) {
			throw new IllegalArgumentException("invalid library name " + lib);
		} else {
			StringBuilder ret = new StringBuilder();
			ret.append(libParts[0].replace('.', '/'));
			ret.append('/');
			ret.append(libParts[1]);
			ret.append('/');
			ret.append(libParts[2]);
			ret.append('/');
			ret.append(libParts[1]);
			ret.append('-');
			ret.append(libParts[2]);
			if (classifier != null) {
				ret.append('-');
				ret.append(classifier);
			}

			ret.append(".jar");
			return ret.toString();
		}
	}
	private static StringBuilder resetBuffer(JsonReader json) {
		StringBuilder buf;
		// One StringBuilder per reader is created on first use and cleared on each call.
		if ((buf = json.textBuffer) == null) {
			buf = json.textBuffer = new StringBuilder();
		}

		buf.setLength(0);
		return buf;
	}
	private static long readDigits(JsonReader json, boolean rejectZeroPrefix) throws IOException {
		char c;
		// Reads one or more decimal digits, peeking with EOF allowed so a number may end the
		// input. For "123", l goes 1, 12, 123.
		if ((c = readChar(json, false)) >= '0' && c <= '9') {
			long l = c - '0';

			int i;
			if ((i = peekChar(json, true)) >= '0' && i <= '9') {
				// With rejectZeroPrefix set, a multi-digit number starting with 0 ("012") is
				// refused, while "0" alone passes. Exponent and fraction reads pass false and
				// accept leading zeros.
				if (rejectZeroPrefix && l == 0L) {
					throw new LaunchException(json, "number with extra 0 prefix");
				}

				do {
					unreadChar(json);
					l = l * 10L + (long)i - '0';
				} while ((i = peekChar(json, true)) >= '0' && i <= '9');
			}

			return l;
		} else {
			throw new LaunchException(json, "not a valid starting digit");
		}
	}
	public static boolean isAllowed(TransformingClassLoader loader, String name) {
		ClassFilter f;
		// Returns true when no filter is set or the filter does not accept the name; a name the
		// filter accepts is reported as not allowed.
		return (f = loader.classFilter) == null || !f.accepts(name);
	}
	private static boolean readNegative(JsonReader json) throws IOException {
		// Consumes a leading '-' if present; a '+' is not accepted here.
		if (peekChar(json, false) == '-') {
			unreadChar(json);
			return true;
		} else {
			return false;
		}
	}
	public static void setContextResolver(TransformingClassLoader loader, ContextResolver resolver) {
		loader.contextResolver = resolver;
	}
	private static void unreadChar(JsonReader json) {
		// Drops the first lookahead char and shifts the second forward; this consumes a char that
		// was only peeked.
		json.peekedChar = json.peekedSecondChar;
		json.peekedSecondChar = -1;
	}
	public static void checkSealed(Package pkg, Manifest manifest, URL codeSource) {
		// A package that is already sealed must come from its sealing code source, and a null
		// codeSource fails. Otherwise the manifest's per-package entry is checked for Sealed,
		// falling back to the main attributes when that entry or its Sealed value is absent. A
		// value of "true", in any case, throws.
		if (pkg.isSealed()) {
			if (codeSource == null || !pkg.isSealed(codeSource)) {
				throw new SecurityException("sealed package: " + pkg.getName());
			}
		} else if (manifest != null) {
			Attributes a = manifest.getAttributes(pkg.getName());
			String val;
			if (a != null && (val = a.getValue(Attributes.Name.SEALED)) != null || (a = manifest.getMainAttributes()) != null && (val = a.getValue(Attributes.Name.SEALED)) != null) {
				if (val.equalsIgnoreCase("true")) {
					throw new SecurityException("sealed package: " + pkg.getName() + " (via manifest attribute)");
				}
			}
		}
	}
	public static void beginObject(JsonReader json) throws IOException {
		// Works like beginArray but pushes state 1, so the first call after it must be a key read.
		beginValue(json);
		expectChar(json, '{');
		pushStack(json, (byte)1);
		queueSeparator(json);
	}
	public static String getId(LauncherInstall install) {
		return install.id;
	}
	public static void skipValue(JsonReader json) throws IOException {
		// Consumes one value of any type, recursing into containers. Numbers go through readDouble
		// so any valid number form is accepted. Strings and keys are parsed into
		// JsonReader.NULL_APPENDABLE instead of the shared buffer.
		switch (peekTokenType(json)) {
			case ARRAY:
				beginArray(json);

				while (hasNextElement(json)) {
					skipValue(json);
				}

				endArray(json);
				break;
			case BOOLEAN:
				readBoolean(json);
				break;
			case NULL:
				readNull(json);
				break;
			case NUMBER:
				readDouble(json);
				break;
			case OBJECT:
				beginObject(json);

				while (hasNextElement(json)) {
					readObjectKey(json, JsonReader.NULL_APPENDABLE);
					skipValue(json);
				}

				endObject(json);
				break;
			case STRING:
				readStringValue(json, JsonReader.NULL_APPENDABLE);
		}
	}
	private static void parseLibrary(LauncherInstall install, JsonReader json) throws IOException {
		// Parses one library object and then passes the collected fields to installLibrary. Absent
		// fields stay null, and include stays true.
		String name = null;
		boolean include = true;
		String nativeMarker = null;
		List<String> extractExcludes = null;
		String fallbackUrl = null;
		Map<String, LibraryArtifact> artifacts = null;
		beginObject(json);

		while (true) {
			while (hasNextElement(json)) {
				switch (readName(json)) {
					case "name" -> name = readString(json);
					case "rules" -> {
						// Once rules are present, the library is excluded unless a rule includes
						// it. Rules apply in order and each matching rule overrides the earlier
						// result; a rule without os always matches, and only action "allow" counts
						// as true. For example, on a platform named "osx", [allow] then [disallow
						// with os osx] gives false.
						include = false;
						beginArray(json);

						while (hasNextElement(json)) {
							boolean action = true;
							boolean osMatch = true;
							beginObject(json);

							while (hasNextElement(json)) {
								switch (readName(json)) {
									case "action" -> action = readString(json).equals("allow");
									case "os" -> {
										beginObject(json);

										while (hasNextElement(json)) {
											if (!readName(json).equals("name")) {
												skipValue(json);
											} else if (!install.platform.osName.equals(readString(json))) {
												osMatch = false;
											}
										}

										endObject(json);
									}
									default -> skipValue(json);
								}
							}

							endObject(json);
							if (osMatch) {
								include = action;
							}
						}

						endArray(json);
					}
					case "natives" -> {
						beginObject(json);

						while (hasNextElement(json)) {
							// Only the entry for the current platform's osName is kept; if that
							// key repeats, the last value wins.
							if (readName(json).equals(install.platform.osName)) {
								nativeMarker = readString(json);
							} else {
								skipValue(json);
							}
						}

						endObject(json);
					}
					case "extract" -> {
						beginObject(json);

						while (hasNextElement(json)) {
							if (readName(json).equals("exclude")) {
								// A repeated exclude list replaces the earlier one.
								extractExcludes = new ArrayList<>();
								beginArray(json);

								while (hasNextElement(json)) {
									extractExcludes.add(readString(json));
								}

								endArray(json);
							} else {
								skipValue(json);
							}
						}

						endObject(json);
					}
					case "url" -> fallbackUrl = readString(json);
					case "downloads" -> {
						beginObject(json);

						while (hasNextElement(json)) {
							String key = readName(json);
							if (artifacts == null) {
								artifacts = new HashMap<>();
							}

							if (key.equals("artifact")) {
								// The main artifact is stored under the null key and classifier
								// artifacts under their own names; HashMap allows the null key.
								artifacts.put(null, readArtifact(json));
							} else if (key.equals("classifiers")) {
								beginObject(json);

								while (hasNextElement(json)) {
									artifacts.put(readName(json), readArtifact(json));
								}

								endObject(json);
							} else {
								skipValue(json);
							}
						}

						endObject(json);
					}
					default -> skipValue(json);
				}
			}

			// endObject runs before installLibrary, so the reader is back in the libraries array
			// state when loadProfile calls hasNextElement again.
			endObject(json);
			LauncherInstall.installLibrary(install, name, include, nativeMarker, extractExcludes, fallbackUrl, artifacts);
			return;
		}
	}
	private static double applyFraction(JsonReader json, long l) throws IOException {
		double d = (double)l;
		int c;
		long fractionDigits;
		if (peekChar(json, true) == '.') {
			unreadChar(json);
			if ((c = peekChar(json, false)) >= '0' && c <= '9') {
				int skippedZeros = 0;

				// Leading zeros of the fraction are counted as a negative power rather than read,
				// because readDigits would drop them. "1.0" ends here with fractionDigits 0.
				while (c == '0') {
					skippedZeros--;
					unreadChar(json);
					c = peekChar(json, true);
				}

				if (c >= '1' && c <= '9') {
					if ((fractionDigits = readDigits(json, false)) < 0L) {
						throw new LaunchException(json, "negative number fraction");
					}
				} else {
					fractionDigits = 0L;
				}

				// Scales the fraction digits back behind the point. For "1.025" one zero is
				// skipped (skippedZeros is -1) and fractionDigits is 25, so the result is 25 * 10^(-1 -
				// ceil(log10 26)) = 25 * 10^-3 = 0.025. Trailing zeros stay in fractionDigits, so
				// "1.50" gives 50 * 10^-2 = 0.5.
				double fraction = (double)fractionDigits * Math.pow(10.0, (double)skippedZeros - Math.ceil(Math.log10((double)(fractionDigits + 1L))));
				if (d >= 0.0) {
					d += fraction;
				} else {
					d -= fraction;
				}
			} else {
				throw new LaunchException(json, "not a valid fraction digit");
			}
		}

		// The exponent applies to the whole value, so "1.5e2" gives 150.0. With no exponent,
		// readExponent returns 0 and the factor is 1.
		d *= Math.pow(10.0, (double)readExponent(json));
		afterValue(json);
		return d;
	}
	public static void setFilter(TransformingClassLoader loader, ClassFilter filter) {
		// Per isAllowed, names a filter accepts are reported as not allowed. A filter covering the
		// loader's own class is refused; any other filter replaces the earlier one.
		if (filter.accepts(loader.getClass().getName())) {
			throw new IllegalArgumentException();
		} else {
			loader.classFilter = filter;
		}
	}
	public static JsonType peekTokenType(JsonReader json) throws IOException {
		byte stackTop;
		// Reports the next value's type without consuming it. In an array the next char is the ','
		// separator, so the type comes from the char after it, through the second lookahead slot.
		// An object value follows ':' directly.
		if ((stackTop = peekStackTop(json)) != 3 && stackTop != 2) {
			throw new LaunchException(json, "not in an array/object value");
		} else {
			char c = (char)peekChar(json, false);
			if (stackTop == 3) {
				if (c != ',') {
					throw new LaunchException(json, "no more array elements");
				}

				c = peekSecondChar(json);
			}

			return switch (c) {
				case '"' -> JsonType.STRING;
				case '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' -> JsonType.NUMBER;
				case '[' -> JsonType.ARRAY;
				case 'f', 't' -> JsonType.BOOLEAN;
				case 'n' -> JsonType.NULL;
				case '{' -> JsonType.OBJECT;
				default -> throw new LaunchException(json, "unexpected char %s", describeChar(c));
			};
		}
	}
	private static void expectChar(JsonReader json, char exp) throws IOException {
		// Reads the next non-blank char and turns an EOF into a LaunchException that names the
		// expected char.
		try {
			char c;
			if ((c = readChar(json, false)) != exp) {
				throw new LaunchException(json, "expected " + exp + ", got " + c);
			}
		} catch (EOFException e) {
			throw new LaunchException(json, "expected " + exp + ", got EOF");
		}
	}
	private static LibraryArtifact readArtifact(JsonReader json) throws IOException {
		// Fields absent from the object keep whatever the constructor set.
		LibraryArtifact ret = new LibraryArtifact((byte)0);
		beginObject(json);

		while (hasNextElement(json)) {
			switch (readName(json)) {
				case "url" -> ret.url = readString(json);
				case "sha1" -> {
					String hashStr;
					// A sha1 must be exactly 40 hex chars. Each pair forms one byte, high nibble
					// first, giving the 20-byte digest that verifyArtifact compares.
					if ((hashStr = readString(json)).length() != 40) {
						throw new IOException("invalid hash");
					}

					ret.hash = new byte[20];

					for (int i = 0; i < 20; i++) {
						ret.hash[i] = (byte)(hexValue(hashStr.charAt(i << 1)) << 4 | hexValue(hashStr.charAt((i << 1) + 1)));
					}
				}
				case "size" -> ret.size = readLong(json);
				default -> skipValue(json);
			}
		}

		endObject(json);
		return ret;
	}
	public static void stopRecording(JsonReader json) {
		// Only clears the flag; unlike endRecording, it keeps the current reader and parser state.
		if (json.recorder != null) {
			json.recorder.owner.recording = false;
		}
	}
	private static void beginValue(JsonReader json) throws IOException {
		byte stackTop;
		// First step of every value read. It is valid in the object-value (2) or array (3) state,
		// and in an array it consumes the ',' before the element, so the first element uses the
		// virtual ',' from queueSeparator.
		if ((stackTop = peekStackTop(json)) != 3 && stackTop != 2) {
			throw new LaunchException(json, "not in an array/object value");
		} else if (stackTop == 3 && readChar(json, false) != ',') {
			throw new LaunchException(json, "no value");
		}
	}
	public static void readNull(JsonReader json) throws IOException {
		beginValue(json);
		expectLiteral(json, "null");
		afterValue(json);
	}
	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call and the cast is erased, so the compiler
		// sees no checked exception and the original exception is thrown unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(e) to end a path.
		throw (T)thrown;
	}
}
