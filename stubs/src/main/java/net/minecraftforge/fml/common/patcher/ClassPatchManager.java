// Stand-in for Forge's ClassPatchManager (the host is not rebuilt): there are no binary patches.
package net.minecraftforge.fml.common.patcher;

public class ClassPatchManager {
    public static final ClassPatchManager INSTANCE = new ClassPatchManager();

    public byte[] applyPatch(String name, String mappedName, byte[] bytes) { return bytes; }
}
