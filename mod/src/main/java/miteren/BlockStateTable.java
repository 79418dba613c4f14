/*
 * Acts as a table whose only working operation is get, which looks up the block state reached by
 * setting one property of the wrapped state to a given value. get copies the state's property map,
 * sets the given property to the given value, and uses the combined map as a key into the FCi map
 * reached from the state's block. Every other table operation throws
 * UnsupportedOperationException.
 */
package miteren;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public final class BlockStateTable extends com.google.common.collect.ImmutableTableBridge {
    private BlockStateContainer.StateImplementation state;
        
    public BlockStateTable(BlockStateContainer.StateImplementation _state) {
        state = _state;
    }

    public final int size() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null unless the row key is an IProperty and the column key is a Comparable;
     * otherwise it returns whatever FCi maps the combined properties to.
     */
    public final Object get(Object rowKey, Object columnKey) {
        if (rowKey instanceof IProperty && columnKey instanceof Comparable) {
            IProperty property = (IProperty) rowKey;
            Comparable value = (Comparable) columnKey;
            Map map = state.func_177228_b();
            // The combined properties are built in a new map, so the map returned by func_177228_b
            // is never written to here; the extra capacity leaves room for the new property.
            Map properties = new Table(map.size() + 1);
            properties.putAll(map);
            properties.put(property, value);
            return (IBlockState) state.func_177230_c().func_176194_O().FCi.get(properties);
        }
        
        return null;
    }

    @Override
    public final ImmutableCollection createValues() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableMap columnMap() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableSet createCellSet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ImmutableMap rowMap() {
        throw new UnsupportedOperationException();
    }
}
