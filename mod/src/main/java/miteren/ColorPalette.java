package miteren;

public final class ColorPalette {

	/* entries 16..31 repeat the first 16 at a quarter of the brightness */
	public static final int[] PALETTE = new int[32];

	static {
		for (int i = 0; i < PALETTE.length; i++) {
			// Bit 3 adds 85 to every channel, and bits 2, 1 and 0 add 170 to red, green and blue.
			// Index 6 becomes red 255, green 170, blue 0.
			int bright = (i >> 3 & 1) * 85;
			int r = (i >> 2 & 1) * 170 + bright;
			int g = (i >> 1 & 1) * 170 + bright;
			int b = (i >> 0 & 1) * 170 + bright;
			if (i == 6) {
				r += 85;
			}
			if (i >= 16) {
				r /= 4;
				g /= 4;
				b /= 4;
			}
			PALETTE[i] = (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
		}
	}
}
