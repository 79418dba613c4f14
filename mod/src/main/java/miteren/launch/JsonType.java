/*
 * Lists the six JSON value kinds, with a private array repeating them in declaration order.
 */
package miteren.launch;

public enum JsonType {

    OBJECT,
    ARRAY,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL;

    private static JsonType[] ALL_TYPES = {
        OBJECT,
        ARRAY,
        STRING,
        NUMBER,
        BOOLEAN,
        NULL
    };
}
