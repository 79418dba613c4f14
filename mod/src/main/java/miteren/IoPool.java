package miteren;

/** The pool BlockStateBuffer shares; nothing takes from it yet. */
final class IoPool {
}
