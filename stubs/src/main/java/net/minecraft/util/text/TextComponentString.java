// Stand-in for Minecraft's TextComponentString (the host is not rebuilt).
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

public class TextComponentString implements ITextComponent {
    private final String text;
    private final List<ITextComponent> siblings = new ArrayList<>();
    private final Style style = new Style();

    public TextComponentString(String text) { this.text = text; }

    public ITextComponent func_150257_a(ITextComponent sibling) { siblings.add(sibling); return this; }

    public Style func_150256_b() { return style; }

    public String func_150260_c() {
        StringBuilder s = new StringBuilder(text);
        for (ITextComponent c : siblings) s.append(c.func_150260_c());
        return s.toString();
    }
}
