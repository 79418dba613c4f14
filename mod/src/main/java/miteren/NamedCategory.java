/*
 * Category whose name is fixed at construction and returned unchanged by getName.
 */
package miteren;

public final class NamedCategory implements Category {

    public NamedCategory(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    private String name;
}
