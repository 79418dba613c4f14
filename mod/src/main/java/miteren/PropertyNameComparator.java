/*
 * Orders IProperty objects by calling compareTo on the values their func_177701_a returns;
 * arguments that are not IProperty fail the cast.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.block.properties.IProperty;

final class PropertyNameComparator
    implements Comparator
{

	public PropertyNameComparator() {
	}

	@Override
	public int compare(Object p0, Object p1) {
		IProperty property = (IProperty) p0;
		IProperty property1 = (IProperty) p1;
		return property.func_177701_a().compareTo(property1.func_177701_a());
	}
}
