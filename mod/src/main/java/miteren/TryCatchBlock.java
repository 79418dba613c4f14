package miteren;

import java.util.List;

/**
 * Exception table entry: the range from start to end jumps to handler.
 */
public final class TryCatchBlock
{

    public Label2 start;
    public Label2 end;
    public Label2 handler;
    public String type;
    public List visibleTypeAnnotations;
    public List invisibleTypeAnnotations;

    public TryCatchBlock(Label2 start, Label2 end, Label2 handler,
            String type)
    {
        this.start = start;
        this.end = end;
        this.handler = handler;
        this.type = type;
    }
}
