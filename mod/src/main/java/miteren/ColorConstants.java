package miteren;

final class ColorConstants {

	public final static PackedLongs defaultPalette = new PackedLongs(
			39999547L, 18689728L, 59995525L, 1648697L, 57546132L, 24010086L,
			19059592L, 5425144L, 63499247L, 16420658L);
	
	static {
		// The result is discarded; only the construction itself has any effect.
		new PackedLongs(
			5744L, 8160848L, 4790893L, 13779497L, 35730846L, 12541209L,
			49101323L, 30047407L, 40071253L, 6226132L
		);
	}
	
}
