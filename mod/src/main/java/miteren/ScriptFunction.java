package miteren;

import java.util.List;

public final class ScriptFunction extends TypeAnnotation
{

	public List inputs;
	public List outputs;
	public List indices;
	
	public ScriptFunction(int api, TypePath tp, Label2[] parms,
			Label2[] result, int[] lvarIndices, String value) {
		// The byte argument only selects the private constructor.
		this(api, tp, parms, result, lvarIndices, value, (byte) 0);
	}

	private ScriptFunction(int api, TypePath tp, Label2[] parms,
			Label2[] result, int[] lvarIndices, String value, byte init) {
		super(api, tp, value);
		// The arrays are turned into lists: parms into inputs, result into outputs, lvarIndices
		// into indices.
		this.inputs = AsmUtil.labelList(parms);
		this.outputs = AsmUtil.labelList(result);
		this.indices = AsmUtil.intList(lvarIndices);
	}

	
}
