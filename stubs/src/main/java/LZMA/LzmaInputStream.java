// Stand-in for the LZMA.LzmaInputStream the host ships: decoding is handed to the served lzma-java.
package LZMA;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import lzma.sdk.lzma.Decoder;

public class LzmaInputStream extends FilterInputStream {
    public LzmaInputStream(InputStream in) throws IOException { super(new lzma.streams.LzmaInputStream(in, new Decoder())); }
}
