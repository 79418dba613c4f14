// Stand-in for Minecraft's CrashReport (the host is not rebuilt).
package net.minecraft.crash;

public class CrashReport {
}
