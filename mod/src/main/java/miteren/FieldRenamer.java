package miteren;

import java.util.Iterator;

/**
 * Renames field instructions matching one of three descriptors to fixed names.
 */
final class FieldRenamer extends OnceTransform {

	public FieldRenamer() {}

	@Override
	public final boolean apply(ClassNodeBuilder classNode, MethodNode methodNode) {
		Iterator iter = ArrayUtils.listIteratorAt(methodNode.instructions, 0);
		while (iter.hasNext()) {
			AbstractInsn instruction = (AbstractInsn) iter.next();
			if (instruction.getType() != 4) {
				continue;
			}
			FieldInsnNode field = (FieldInsnNode) instruction;
			if (ArrayUtils.matchesField(classNode.name, field.name, field.desc, "Vkoa#F/rT(Ik7`Z(:Uk)L%ZY1$jQe+qS2ApT&.`J", null)) {
				field.name = "field_177997_b";
			} else if (ArrayUtils.matchesField(classNode.name, field.name, field.desc, "KKiU@t*Cj48A*M2EsC3+U-qP(W.Oo=dEQ&iJL_XL", null)) {
				field.name = "field_177998_c";
			} else if (ArrayUtils.matchesField(classNode.name, field.name, field.desc, "%Xihvs1R1mSD`flj>0/>2V(P0OBM+(Y4#IFlLhA5", null)) {
				field.name = "field_177996_d";
			}
		}
		// Marks itself done after one full pass, whether or not anything matched, and always
		// returns false.
		done = true;
		return false;
	}
}
