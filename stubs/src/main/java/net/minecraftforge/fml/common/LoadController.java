// Stand-in for Forge's LoadController (the host is not rebuilt).
package net.minecraftforge.fml.common;

public class LoadController {
}
