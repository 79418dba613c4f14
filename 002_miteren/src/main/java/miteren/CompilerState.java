package miteren;

final class CompilerState {
    public ByteVector labelMap;
    public ByteVector currentLabel;
    public BlockEntry[] entryBlocks;
    public int lineCount;
    public int nextId;
    public int labelCount;
    private ClassReader currentFrame;
    public BlockEntry[] blockSlots;
    public int depth;
    public String sourceName;
    public int opCount;
    public final CodeWriter owner;

    /**
     * Starts with 256 block slots, an empty label map and nextId at 1. Other fields keep Java
     * defaults.
     */
    public CompilerState(CodeWriter owner) {
        this.owner = owner;
        currentFrame = null;
        blockSlots = new BlockEntry[256];
        nextId = 1;
        labelMap = new ByteVector();
    }
}
