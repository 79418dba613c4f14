/*
 * Computes analyzer frames for a method and records the largest stack and locals sizes across
 * them. frames has one slot per instruction. Slot 0 is built from the method's access flags, the
 * given name, the descriptor and maxLocals, and computeFrames fills the other slots.
 */
package miteren;

public final class FrameAnalysis {
    public int maxStackSize;
    public int[] blockIndices;
    private int maxLocalSize;
    public AnalyzerFrame[] frames;
    public static final Object[] EMPTY_VALUES = new Object[0];

    public FrameAnalysis(MethodNode method, String name) {
        frames = new AnalyzerFrame[method.instructions.size];
        frames[0] = ArrayUtils.initialFrame(method.access, name, method.desc, method.maxLocals);
        ArrayUtils.computeFrames(this, method);

        AnalyzerFrame[] array;
        int maxStack = 0;
        int maxLocal = 0;

        for (int i = 0, length = (array = frames).length; i < length; i++) {
            AnalyzerFrame f;
            // Slots that computeFrames leaves null are skipped, so they do not affect either
            // maximum.
            if ((f = array[i]) != null) {
                if (f.stack.length > maxStack) {
                    maxStack = f.stack.length;
                }

                if (f.locals.length > maxLocal) {
                    maxLocal = f.locals.length;
                }
            }
        }

        maxStackSize = maxStack;
        maxLocalSize = maxLocal;
    }
}
