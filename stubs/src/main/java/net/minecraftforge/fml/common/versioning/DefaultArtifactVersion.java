// Stand-in for Forge's DefaultArtifactVersion (the host is not rebuilt).
package net.minecraftforge.fml.common.versioning;

public class DefaultArtifactVersion {
    public final String label;
    public final VersionRange range;

    public DefaultArtifactVersion(String label, VersionRange range) { this.label = label; this.range = range; }
}
