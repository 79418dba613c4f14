/*
 * Holds a library's download URL, expected size and hash; the size starts at -1.
 */
package miteren.launch;

final class LibraryArtifact {

    public String url;

    public long size = -1;

    public byte[] hash;

    public LibraryArtifact() {}

    public LibraryArtifact(byte unused) {
        this();
    }
}
