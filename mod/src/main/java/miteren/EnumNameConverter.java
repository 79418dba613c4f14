/*
 * Writes ConfigRegistryEntry constants as lowercase names and reads them back by uppercasing
 * before valueOf; the English locale keeps case mapping fixed.
 */
package miteren;

import java.util.Locale;

final class EnumNameConverter implements ObjectConverter<ConfigRegistryEntry> {

	public EnumNameConverter() {}

	@Override
	public CharSequence toCharSequence(final Object value) {
		return ((ConfigRegistryEntry) value).name().toLowerCase(Locale.ENGLISH);
	}

	@Override
	public Object fromCharSequence(final CharSequence text) {
		return ConfigRegistryEntry.valueOf(text.toString().toUpperCase(Locale.ENGLISH));
	}
}
