// Stand-in for Minecraft's IProperty (the host is not rebuilt).
package net.minecraft.block.properties;

import java.util.Collection;

public interface IProperty {
    String func_177701_a();

    Collection func_177700_c();

    String func_177702_a(Comparable value);
}
