package miteren;

import java.util.List;

/**
 * Plain holder pairing a label and a count with a list.
 */
public final class LabeledList {

	public LabeledList(String label, int count, List items) {
		this.label = label;
		this.count = count;
		this.items = items;
	}

	public String label;
	public int count;
	public List items;
}
