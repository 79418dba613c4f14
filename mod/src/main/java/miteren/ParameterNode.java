package miteren;

/**
 * A method parameter: its name and access flags; both fields are public.
 */
public final class ParameterNode {

	public ParameterNode(String name,int access) {
		this.name = name;
		this.access = access;
	}
	public String name;
	public int access;
}
