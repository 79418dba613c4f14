package miteren;

import java.util.Set;

/**
 * What a version request tells the update server: the mod's version as major and build (first and
 * last of its dotted fields), the run modes, the game version, the jar's hash and seven strings
 * about the system. encodeVersionInfo writes it; nonce is the one of the latest round.
 */
final class VersionInfo
{
	int nonce;
	final int versionMajor;
	final int versionBuild;
	final Set<RunMode> flags;
	final String gameVersion;
	final byte[] jarHash;
	final String os;
	final String osVersion;
	final String arch;
	final String javaVersion;
	final String fifthInfo;
	final String sixthInfo;
	final String seventhInfo;
	
	VersionInfo(String version, Set<RunMode> flags, String gameVersion, byte[] jarHash,
			String os, String osVersion, String arch, String javaVersion,
			String first, String second, String third)
	{
		String[] fields = version.split("\\.");
		this.versionMajor = Integer.parseInt(fields[0]);
		this.versionBuild = Integer.parseInt(fields[fields.length - 1]);
		this.flags = flags;
		this.gameVersion = gameVersion;
		this.jarHash = jarHash;
		this.os = os;
		this.osVersion = osVersion;
		this.arch = arch;
		this.javaVersion = javaVersion;
		this.fifthInfo = first;
		this.sixthInfo = second;
		this.seventhInfo = third;
	}
}
