package miteren;

/**
 * The status FcState holds; no status is named in the files, so it has none yet.
 */
public enum FcStatus {
}
