/*
 * Pairs a name with a list of values; both fields are public and mutable.
 */
package miteren;

import java.util.List;

public final class NamedList
{
    public String name;
    public List values;

    public NamedList(String name, List values)
    {
        this.name = name;
        this.values = values;
    }
}
