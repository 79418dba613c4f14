package miteren;

import java.util.ListIterator;

import miteren.asm.Opcodes;

/**
 * Adds a small float adjustment in front of the first store to each of four fields in one method.
 */
final class InstructionPatcher extends OnceTransform
{

	@Override
	public final boolean run(ClassNodeBuilder classNode, MethodNode method) 
	{
		// This is 2^-23, the float gap just above 1.0. Each patched store is shifted by this one
		// step.
		float epsilon = 1.1920929E-7F;
	    // Each field is patched only at its first store. Later stores to the same field are left
	    // alone.
	    boolean patchedLight = false, patchedTot = false, patchedRed = false, patchedGreen = false;

	    for (ListIterator listIterator = ArrayUtils.listIteratorAt(method.instructions, 0); listIterator.hasNext();)
	    {
	      AbstractInsn insn = (AbstractInsn)listIterator.next();
	      if (insn.opcode == Opcodes.PUTFIELD)
	      {
	        FieldInsnNode memberInsn = (FieldInsnNode)insn;
	        if ((!patchedLight) && (AsmUtil.matchesField(memberInsn, "T-Q'e8_Bp[_?($hb+!g)A:Aum]XLE/4**361U;n(", null)))
	        {
	          // Step back so the constant and the subtract land before the PUTFIELD. next() then
	          // reads the PUTFIELD again, so the loop resumes after it. For example, a stored 0.5F
	          // becomes 0.5F - epsilon.
	          listIterator.previous();
	          listIterator.add(new LdcInsnNode(epsilon));
	          listIterator.add(new InsnNode(Opcodes.FSUB));
	          listIterator.next();
	          patchedLight = true;
	        }
	        else if ((!patchedTot) && (AsmUtil.matchesField(memberInsn, "!Wki,*;hK[DN;7>`TlQBi_AwUrEPF%gjg)T4AsX.", null)))
	        {
	          listIterator.previous();
	          listIterator.add(new LdcInsnNode(epsilon));
	          listIterator.add(new InsnNode(Opcodes.FSUB));
	          listIterator.next();
	          patchedTot = true;
	        }
	        else if ((!patchedRed) && (AsmUtil.matchesField(memberInsn, "ev4N>T@$kT@o3J[)<l0n8,n'^,*+Ep'0q>:Z>oW4", null)))
	        {
	          listIterator.previous();
	          listIterator.add(new LdcInsnNode(epsilon));
	          listIterator.add(new InsnNode(Opcodes.FADD));
	          listIterator.next();
	          patchedRed = true;
	        }
	        else if ((!patchedGreen) && (AsmUtil.matchesField(memberInsn, "4WEVhQS##OmJpHlXUWMHt['CIhOFP)_Ge67/<t$X", null)))
	        {
	          listIterator.previous();
	          listIterator.add(new LdcInsnNode(epsilon));
	          listIterator.add(new InsnNode(Opcodes.FADD));
	          listIterator.next();
	          patchedGreen = true;
	        }
	      }
	    }
	    // done stays false unless all four stores were found in this method. The return value is
	    // always false.
	    done = (patchedLight) && (patchedTot) && (patchedRed) && (patchedGreen);
	    
	    return false;
	}

	public InstructionPatcher() {}
  
}
