/*
 * Identity mapping base: each method returns the name or type unchanged, so subclasses override
 * only what they rename.
 */
package miteren;

public abstract class NameMapper {

    public String mapMethodName(String owner, String name, String desc) {
        return name;
    }

    public String mapFieldName(String owner, String name) {
        return name;
    }

    public String mapType(String type) {
        return type;
    }
}
