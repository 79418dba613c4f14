/*
 * One exception-handler entry: start, end and handler labels plus a type name; InlineTransformer
 * drops an entry when any of its three labels is removed from a method's code.
 */
package miteren;

import java.util.List;

public final class TryCatchBlock
{

    public LabelNode start;
    public LabelNode end;
    public LabelNode handler;
    public String type;
    public List visibleTypeAnnotations;
    public List invisibleTypeAnnotations;

    public TryCatchBlock(LabelNode start, LabelNode end, LabelNode handler,
            String type)
    {
        this.start = start;
        this.end = end;
        this.handler = handler;
        this.type = type;
    }
}
