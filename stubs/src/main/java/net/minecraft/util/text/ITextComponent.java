// Stand-in for Minecraft's ITextComponent (the host is not rebuilt).
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;

public interface ITextComponent {
    ITextComponent func_150257_a(ITextComponent sibling);

    Style func_150256_b();

    String func_150260_c();

    class Style {
        public ClickEvent clickEvent;
        public TextFormatting color;
        public Boolean bold, italic, underlined, strikethrough;

        public Style func_150241_a(ClickEvent e) { clickEvent = e; return this; }

        public Style func_150238_a(TextFormatting c) { color = c; return this; }

        public Style func_150227_a(Boolean b) { bold = b; return this; }

        public Style func_150217_b(Boolean b) { italic = b; return this; }

        public Style func_150228_d(Boolean b) { underlined = b; return this; }

        public Style func_150225_c(Boolean b) { strikethrough = b; return this; }
    }
}
