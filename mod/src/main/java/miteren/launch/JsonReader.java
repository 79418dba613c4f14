/*
 * Holds the cursor state for reading JSON from a Reader or from a UTF-8 file. This state is a
 * 64-byte nesting stack and its depth, two peek slots, a line counter, a text buffer and an
 * optional JsonRecorder. close only closes the underlying reader.
 */
package miteren.launch;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JsonReader implements Closeable {

    public static final Appendable NULL_APPENDABLE = new NullAppendable();

    public final Path path;

    public Reader reader;

    public JsonRecorder recorder;

    public boolean recording;

    public final byte[] stack = new byte[64];

    public StringBuilder textBuffer;

    /**
     * Starts at -1, before the constructor pushes its first entry.
     */
    public int stackDepth = -1;

    public int lineIndex;

    public int peekedChar = -1;

    public int peekedSecondChar = -1;

    public JsonReader(Reader reader) {
        this(reader, null);
    }

    public JsonReader(Path path) throws IOException {
        this(Files.newBufferedReader(path, StandardCharsets.UTF_8), path);
    }

    private JsonReader(Reader reader, Path path) {
        this.path = path;
        this.reader = reader;

        try {
            // Every reader starts with one stack entry pushed through LaunchUtil. A
            // LaunchException from that call is wrapped in a RuntimeException because the
            // constructors do not declare it.
            LaunchUtil.pushStack(this, (byte) 2);
        } catch (LaunchException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void close() throws IOException {
        reader.close();
    }
}
