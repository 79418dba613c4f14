package miteren;

/**
 * Stands for FMLDeobfuscatingRemapper's per-class field maps: MappingData's members keyed without
 * descriptor, grouped by owner.
 */
final class FieldMapper extends MethodMapper {
   public FieldMapper() {
      super(MappingData.fieldMappings);
   }
}
