// Stand-in for Forge's ModMetadata (the host is not rebuilt).
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModMetadata {
    public List dependencies = new ArrayList();
    public Set requiredMods = new HashSet();
}
