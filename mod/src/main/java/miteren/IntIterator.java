package miteren;

import java.util.Iterator;

/**
 * An Iterator over ints; next boxes the value from nextInt.
 */
public abstract class IntIterator implements Iterator {

	public abstract int nextInt();

	public Integer nextInteger() {
		return nextInt();
	}

	@Override
	public Object next() {
		return nextInteger();
	}
}
