package miteren;

/** A log category: the name printed with each message logged under it. */
public interface Category {

    String getName();
}
