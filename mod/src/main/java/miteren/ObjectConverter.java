package miteren;

/**
 * Converts values to and from character sequences, both directions typed as Object.
 */
public interface ObjectConverter<T> {

    Object fromCharSequence(final CharSequence text);

    CharSequence toCharSequence(final Object value);
}
