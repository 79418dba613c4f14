package miteren.launch;

import java.io.IOException;
import java.io.Reader;

/**
 * Records what a JsonReader consumes between beginRecording and endRecording, then stands in as
 * its reader to replay it; once the recording is used up, the reader it replaced is put back.
 */
final class JsonRecorder extends Reader {

    final JsonReader owner;

    final StringBuilder recorded = new StringBuilder();

    int savedDepth;

    final byte[] savedStack;

    Reader previous;

    /**
     * The replay cursor into recorded.
     */
    int replayPos;

    JsonRecorder(JsonReader owner) {
        this.owner = owner;
        this.savedStack = new byte[owner.stack.length];
    }

    @Override
    public int read(char[] buf, int off, int len) throws IOException {
        if (replayPos >= recorded.length()) {
            return previous.read(buf, off, len);
        }

        int n = Math.min(len, recorded.length() - replayPos);

        recorded.getChars(replayPos, replayPos + n, buf, off);
        replayPos += n;

        // Handing back the reader at once lets a new recording start right after a full replay.
        if (replayPos >= recorded.length() && owner.reader == this) {
            owner.reader = previous;
        }

        return n;
    }

    @Override
    public void close() throws IOException {
        if (previous != null) {
            previous.close();
        }
    }
}
