// Stand-in for Forge's InvalidVersionSpecificationException (the host is not rebuilt).
package net.minecraftforge.fml.common.versioning;

public class InvalidVersionSpecificationException extends Exception {
}
