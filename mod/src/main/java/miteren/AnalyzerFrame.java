package miteren;

/** The values in the locals and on the stack before one instruction, as FrameAnalysis computes them. */
class AnalyzerFrame extends ValueFrame {
}
