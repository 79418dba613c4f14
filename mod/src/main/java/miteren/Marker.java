/*
 * Empty class whose only content is the Instrumented annotation.
 */
package miteren;

@Instrumented
public class Marker
{
}
