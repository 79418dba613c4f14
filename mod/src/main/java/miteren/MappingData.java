package miteren;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The deobfuscation data CoreBootstrap.loadMappingData reads. Class names map to class names;
 * methodMappings is keyed by "owner/name" plus descriptor and fieldMappings by "owner/name" alone,
 * each to the member's new name. toSrg: the data maps to SRG names (no development mapping file).
 */
final class MappingData {
   static final boolean assertionsOff = !MappingData.class.desiredAssertionStatus();
   static final boolean assertionsDisabled = assertionsOff;
   static final boolean toSrg = System.getProperty("net.minecraftforge.gradle.GradleStart.srg.srg-mcp") == null;
   static final Map classMappings = new HashMap();
   static final Map reverseClassMappings = new HashMap();
   static final Map methodMappings = new HashMap();
   static final Map fieldMappings = new HashMap();
   static final ConcurrentMap superTypeCache = new ConcurrentHashMap();
   static final String[] noSuperTypes = new String[0];
   static final NameMapper remapper = new MappingRemapper();
   static final MappingData instance = new MappingData();
}
