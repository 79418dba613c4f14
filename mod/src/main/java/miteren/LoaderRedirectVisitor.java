/*
 * Rewrites launch class loader references inside method code by overriding InsnVisitor events and
 * changing each event's arguments before handing them to super. It covers type instructions, frame
 * entries, field and method descriptors and local variable descriptors. Calls whose owner is the
 * loader are retargeted, renamed, turned into static LoaderSupport calls, or removed. The owning
 * LaunchTransformer's changed flag tells the caller that the output differs, and visitEndRedirect
 * clears delegate once the method ends.
 */
package miteren;

import miteren.asm.Opcodes;

/**
 * Rewrites every reference to LaunchClassLoader as BytecodeTransformer.internalName. It sets
 * changed on the owner whenever a rewrite happens.
 */
final class LoaderRedirectVisitor extends InsnVisitor
{

    @Override
    public void visitFrameRedirect(int type, int nLocal, Object local[], int nStack, Object stack[])
    {
        // Both arrays may be null, and only the first nLocal or nStack slots are checked; matches
        // are replaced inside the same arrays that are then passed to super.
        if(local != null)
        {
            for(int i = 0; i < nLocal; i++)
                if("net/minecraft/launchwrapper/LaunchClassLoader".equals(local[i]))
                {
                    local[i] = BytecodeTransformer.internalName;
                    owner.changed = true;
                }

        }
        if(stack != null)
        {
            for(int i = 0; i < nStack; i++)
                if("net/minecraft/launchwrapper/LaunchClassLoader".equals(stack[i]))
                {
                    stack[i] = BytecodeTransformer.internalName;
                    owner.changed = true;
                }

        }
        super.visitFrameRedirect(type, nLocal, local, nStack, stack);
    }

    @Override
    public void visitEndRedirect()
    {
        super.visitEndRedirect();
        // Cleared only after super has handled the end event, so that event still runs with
        // delegate set.
        delegate = null;
    }

    @Override
    public void visitTypeRedirect(int opcode, String type)
    {
        if(type.equals("net/minecraft/launchwrapper/LaunchClassLoader"))
        {
            type = BytecodeTransformer.internalName;
            owner.changed = true;
        }
        super.visitTypeRedirect(opcode, type);
    }

    @Override
    public void visitFrameType(Object type)
    {
        // Only PrimitiveType values of object sort that name the loader become an object type for
        // the new name; other values pass unchanged, and changed is not set here.
        if(
			type instanceof PrimitiveType &&
			(AsmUtil.getSort((PrimitiveType)type) == miteren.asm.Type.OBJECT) &&
			AsmUtil.getInternalName((PrimitiveType)type).equals("net/minecraft/launchwrapper/LaunchClassLoader"))
            type = AsmUtil.getObjectType(BytecodeTransformer.internalName);
        super.visitFrameType(type);
    }

    @Override
    public void visitLocalRedirect(String name, String desc, String signature, CodeLabel start, CodeLabel end, int index)
    {
        // Local variable entries are rewritten without setting changed.
        if(desc.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        	desc = BytecodeTransformer.launchDescriptor;
        super.visitLocalRedirect(name, desc, signature, start, end, index);
    }

    @Override
    public void visitFieldRedirect(int opcode, String owner, String name, String desc)
    {
        // Only an exact descriptor match is rewritten; the field's owner and name stay as given.
        if(desc.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
            desc = BytecodeTransformer.launchDescriptor;
            this.owner.changed = true;
        }
        super.visitFieldRedirect(opcode, owner, name, desc);
    }

    // Calls on LaunchClassLoader are redirected to MiteRen's loader or to static helpers
    @Override
    public void visitMethodRedirect(int opcode, String owner, String name, String desc, boolean itf)
    {
        // Loader-owned calls are retargeted to the new owner first; each case then keeps the name,
        // renames it, chooses a helper path, or drops the call.
        if(owner.equals("net/minecraft/launchwrapper/LaunchClassLoader"))
        {
            owner = BytecodeTransformer.internalName;
            String redirect = null;
            switch(name)
            {
            default:
                break;

            case "addClassLoaderExclusion":
            case "addTransformerExclusion":
                redirect = LOADER_SUPPORT + "addTransformer";
                break;

            case "addURL":
				redirect = LOADER_SUPPORT + "addClassPathUrl";
				break;

            case "getClassBytes":
                redirect = LOADER_SUPPORT + "readClassBytes";
                break;

			// findClass stays an instance call with its descriptor unchanged and is only renamed.
			case "findClass":
				name = "loadClass";
				break;

            case "getSources":
                redirect = LOADER_SUPPORT + "getClassPathUrls";
                break;

            case "getTransformers":
                redirect = LOADER_SUPPORT + "listTransformers";
                break;

            case "registerTransformer":
                redirect = LOADER_SUPPORT + "registerBuiltinTransformer";
                break;

            // The call is dropped, and POP2 discards the receiver and its one-slot argument
            // instead.
            case "clearNegativeEntries":
                super.visitInsn(Opcodes.POP2);
                this.owner.changed = true;
                return;
            }
            if(redirect != null)
            {
                // An instance call becomes a static helper call with the same descriptor. With an
                // argument, SWAP lifts the receiver on top and POP drops it; this
                // assumes a single one-slot argument.
                if(opcode != Opcodes.INVOKESTATIC)
                {
                    // Example: with descriptor (Ljava/lang/String;)[B the stack holds loader,
                    // name; SWAP makes it name, loader, and POP leaves name for the static
                    // readClassBytes.
                    if(!desc.startsWith("()"))
                        super.visitInsn(Opcodes.SWAP);
                    super.visitInsn(Opcodes.POP);
                    opcode = Opcodes.INVOKESTATIC;
                }
                // Helper paths are split at the last slash, so miteren/LoaderSupport/readClassBytes
                // becomes owner miteren/LoaderSupport and method readClassBytes.
                int i = redirect.lastIndexOf('/');
                owner = redirect.substring(0, i);
                name = redirect.substring(i + 1);
            }
            // Every loader-owned call except clearNegativeEntries reaches this, including
            // default-case calls whose only change is the owner.
            this.owner.changed = true;
        } else
        if(desc.contains("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
            // For other owners, String.replace swaps every occurrence of the loader descriptor,
            // whether it is a parameter or the return type.
            desc = desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", BytecodeTransformer.launchDescriptor);
            this.owner.changed = true;
        }
        super.visitMethodRedirect(opcode, owner, name, desc, itf);
    }

    public LoaderRedirectVisitor(LaunchTransformer owner)
    {
        // owner is the transformer whose changed flag the rewrites set.
        super(Opcodes.ASM6);
        this.owner = owner;
    }

    /**
     * The trailing slash lets a method name be appended and later split off again at the last
     * slash.
     */
    private static final String LOADER_SUPPORT = "miteren/LoaderSupport/";
    private LaunchTransformer owner;
}
