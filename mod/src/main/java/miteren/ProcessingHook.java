package miteren;

/**
 * Declares no methods; implementing it adds no obligations.
 */
interface ProcessingHook {}
