package miteren;

public final class Label {

	/**
	 * The name is fixed at construction.
	 */
	public Label(String name) {
		this.name = name;
	}

	public final String name;
	
}
