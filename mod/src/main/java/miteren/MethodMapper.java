package miteren;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stands for FMLDeobfuscatingRemapper's per-class method maps: a read-only view of MappingData's
 * members keyed by descriptor, grouped by owner (owner → member name and descriptor → new name).
 */
class MethodMapper extends AbstractMap<String, Map<String, String>> {
   private final Map members;
   private Map<String, Map<String, String>> byOwner;

   public MethodMapper() {
      this(MappingData.methodMappings);
   }

   MethodMapper(Map members) {
      this.members = members;
   }

   @Override
   public synchronized Set<Entry<String, Map<String, String>>> entrySet() {
      if (byOwner == null) {
         byOwner = new HashMap<>();
         for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) members.entrySet()) {
            String key = entry.getKey();
            int desc = key.indexOf('(');
            // The owner ends at the last slash before the descriptor, which has slashes of its own.
            int slash = key.lastIndexOf('/', desc < 0 ? key.length() : desc);
            byOwner.computeIfAbsent(key.substring(0, slash), owner -> new HashMap<>()).put(key.substring(slash + 1), entry.getValue());
         }
      }
      return byOwner.entrySet();
   }

   @Override
   public Map<String, String> get(Object owner) {
      entrySet();
      return byOwner.get(owner);
   }
}
