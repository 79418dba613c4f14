package miteren;

/**
 * A mutable pair of a name and an int; both fields are public.
 */
public final class NamedInt {

	public NamedInt(String name,int value) {
		this.name = name;
		this.value = value;
	}
	public String name;
	public int value;
}
