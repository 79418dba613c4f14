package miteren;

import java.util.List;

public final class LocalVariableAnnotationNode extends TypeAnnotation
{

	public List start;
	public List end;
	public List index;
	
	public LocalVariableAnnotationNode(int typeRef, TypePath typePath, LabelNode[] start,
			LabelNode[] end, int[] index, String descriptor) {
		// The byte argument only selects the private constructor.
		this(typeRef, typePath, start, end, index, descriptor, (byte) 0);
	}

	private LocalVariableAnnotationNode(int typeRef, TypePath typePath, LabelNode[] start,
			LabelNode[] end, int[] index, String descriptor, byte marker) {
		super(typeRef, typePath, descriptor);
		// The arrays are turned into lists.
		this.start = AsmUtil.labelList(start);
		this.end = AsmUtil.labelList(end);
		this.index = AsmUtil.intList(index);
	}

	
}
