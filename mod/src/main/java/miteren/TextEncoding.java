package miteren;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset of the strings in a version request.
 */
final class TextEncoding
{
	static final Charset charset = StandardCharsets.UTF_8;
}
