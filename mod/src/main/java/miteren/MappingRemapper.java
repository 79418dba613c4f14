package miteren;

/**
 * Nested names fall back to their nearest mapped outer class, e.g. a/B$C$D tries a/B$C, then a/B,
 * and keeps the unmatched suffix.
 */
final class MappingRemapper extends NameMapper {

	@Override
	public final String mapType(String name) {
		if (CoreBootstrap.getClassMappings() == null) {
			return name;
		}
		String mapped = (String) CoreBootstrap.getClassMappings().get(name);
		if (mapped != null) {
			return mapped;
		}
		int pos = name.lastIndexOf('$');
		while (pos > 0) {
			mapped = (String) CoreBootstrap.getClassMappings().get(name.substring(0, pos));
			if (mapped != null) {
				return mapped + name.substring(pos);
			}
			pos = name.lastIndexOf('$', pos - 1);
		}
		return name;
	}

	@Override
	public final String mapMethodName(String owner, String name, String desc) {
		// Names already in the target form are skipped: resolution runs only when the func_ prefix
		// disagrees with mapsToSrg().
		if (CoreBootstrap.getMethodMappings().isEmpty() || CoreBootstrap.mapsToSrg() == name.startsWith("func_") || owner.startsWith("java/") || owner.startsWith("[")) {
			return name;
		}
		return CoreBootstrap.resolveInheritedMethodName(owner, name, desc);
	}

	@Override
	public final String mapFieldName(String owner, String name) {
		if (CoreBootstrap.getFieldMappings().isEmpty() || CoreBootstrap.mapsToSrg() == name.startsWith("field_") || owner.startsWith("java/")) {
			return name;
		}
		return CoreBootstrap.resolveInheritedName(this, owner, name);
	}

	public MappingRemapper() {}

	public MappingRemapper(byte b) {
		this();
	}
}
