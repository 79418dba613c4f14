package miteren;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Analyzes the method at its end, then passes it to listener. Failures become
 * IllegalArgumentException carrying the printed frames.
 */
final class DataFlowVerifier extends ListOwner {

    private InsnVisitor listener;

    public DataFlowVerifier(int api, int _access, String _name, String _desc, InsnVisitor _listener) {
        super(api, _access, _name, _desc, null, null);
        listener = _listener;
    }

    @Override
    public final void visitEnd() {
        FlowAnalyzer analyzer = new FlowAnalyzer(new ValueInterpreter());

        try {
            ArrayUtils.runAnalyzer(analyzer, "dummy", this);
        } catch (IndexOutOfBoundsException e) {
            // Index errors with both maxima zero get this message instead of a frame dump.
            if (maxLocals == 0 && maxStack == 0) {
                throw new IllegalArgumentException("Data flow checking option requires valid, non zero maxLocals and maxStack.");
            }

            reportFlowError(analyzer, e);
        } catch (ParseException e) {
            reportFlowError(analyzer, e);
        }

        // Reached only when analysis passed, so listener never receives a failing method.
        ArrayUtils.acceptVisitor(this, listener);
    }

    private void reportFlowError(FlowAnalyzer analyzer, Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer, true);
        ArrayUtils.printFrames(this, analyzer, printer);
        printer.close();
        throw new IllegalArgumentException(e.getMessage() + ' ' + writer.toString(), e);
    }
}
