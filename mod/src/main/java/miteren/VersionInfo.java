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
	final String dottedVersion;
	final byte[] extra;
	final String firstInfo;
	final String secondInfo;
	final String thirdInfo;
	final String fourthInfo;
	final String fifthInfo;
	final String sixthInfo;
	final String seventhInfo;
	
	VersionInfo(String version, Set<RunMode> flags, String gameVersion, byte[] jarHash,
			String os, String osVersion, String arch, String java,
			String first, String second, String third)
	{
		String[] fields = version.split("\\.");
		this.versionMajor = Integer.parseInt(fields[0]);
		this.versionBuild = Integer.parseInt(fields[fields.length - 1]);
		this.flags = flags;
		this.dottedVersion = gameVersion;
		this.extra = jarHash;
		this.firstInfo = os;
		this.secondInfo = osVersion;
		this.thirdInfo = arch;
		this.fourthInfo = java;
		this.fifthInfo = first;
		this.sixthInfo = second;
		this.seventhInfo = third;
	}
}
