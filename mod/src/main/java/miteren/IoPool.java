package miteren;

/** The pool BufferHolder2 shares; nothing takes from it yet. */
final class IoPool {
}
