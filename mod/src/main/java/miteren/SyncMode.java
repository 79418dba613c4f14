/*
 * Enumerates two sync modes, ignore and syncte.
 */
package miteren;

public enum SyncMode
{
    ignore,
    syncte
}
