package miteren;

public final class Label {

	/**
	 * The name is fixed at construction.
	 */
	public Label(String mutableLabel) {
		this.name = mutableLabel;
	}

	public final String name;
	
}
