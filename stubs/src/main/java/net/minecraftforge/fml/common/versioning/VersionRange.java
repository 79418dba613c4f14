// Stand-in for Forge's VersionRange (the host is not rebuilt).
package net.minecraftforge.fml.common.versioning;

public class VersionRange {
    public final String spec;

    private VersionRange(String spec) { this.spec = spec; }

    public static VersionRange createFromVersionSpec(String spec) throws InvalidVersionSpecificationException { return new VersionRange(spec); }
}
