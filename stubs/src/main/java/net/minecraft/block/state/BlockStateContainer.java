// Stand-in for Minecraft's block BlockStateContainer (the host is not rebuilt). FCi is the field the project's patch adds to it.
package net.minecraft.block.state;

import com.google.common.collect.ImmutableTable;
import java.util.List;
import java.util.Map;

public class BlockStateContainer {
    public List states;
    public Map FCi;

    public List func_177619_a() { return states; }

    public abstract static class StateImplementation implements IBlockState {
        public ImmutableTable field_177238_c;

        public void func_177235_a(Map states) {}
    }
}
