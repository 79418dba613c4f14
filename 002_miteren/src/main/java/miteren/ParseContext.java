package miteren;

/**
 * Mutable scratch state. Every field starts at its Java default, and the arrays stay null until
 * assigned.
 */
final class ParseContext
{

    public char chars[];
    public int startIndex;
    public int length;
    public int position;
    public int count;
    public TypePath owner;
    public int depth;
    public Object locals[];
    public Object stack[];
    public int maxStack;
    public int maxLocals;
    public int codes[];
    public JumpTarget targets[];
    public JumpTarget handlers[];
    public JumpTarget exits[];
    public String signature;
    public int endIndex;
    public String descriptor;
    public Resource labels[];

    public ParseContext()
    {
    }
}
