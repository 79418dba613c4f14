package miteren;

/**
 * A log category; its name is printed with each message.
 */
public interface Category {

	String getName();
}
