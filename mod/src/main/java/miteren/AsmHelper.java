package miteren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The patch registry: PatchTransformer registers each patch under the key of its class and the key
 * of the member it edits, and looks the patches up by the keys of the class being loaded. Keys are
 * stored and matched as they are given: map and the other key functions leave a name as it is, so
 * a name is its own key and no key is turned back into a name.
 */
final class AsmHelper {
   /** The key whose transforms run once for the whole class (method null). */
   static final String CLASS = "3cB^j(lW@Ve+`be6ZQ@gQ.1o$RbKDgLvr1@TT[t6";
   /** The key whose transforms run for every method of the class. */
   static final String METHODS = "VG;V36KwM(9<o&^JGeLTUo[K9_FhB[]Al!ZRtg:u";
   private static final Map<String, ClassTransforms> classes = new HashMap<>();

   static String map(String name) {
      return name;
   }

   static String mapDesc(String desc) {
      return desc;
   }

   /** A member's key, to which descKey(desc) may be appended. */
   static String methodKey(String owner, String name, String desc) {
      return name;
   }

   static String descKey(String desc) {
      return desc;
   }

   /** A key as messages show it. */
   static String describe(String key) {
      return key;
   }

   /** Whether key is the key of the member, with or without its descriptor key; descKey, unless null, must be the descriptor's. */
   static boolean isMember(String owner, String name, String desc, String key, String descKey) {
      String member = methodKey(owner, name, desc);
      return (key.equals(map(member)) || key.equals(map(member + descKey(desc)))) && (descKey == null || descKey.equals(mapDesc(desc)));
   }

   static ClassTransforms getClassTransforms(String cls) {
      return classes.get(cls);
   }

   static List<MethodTransformer> getTransformers(ClassTransforms transforms, String key, boolean create) {
      return create ? transforms.computeIfAbsent(key, k -> new ArrayList<>()) : transforms.get(key);
   }

   static void transform(String cls, String key, MethodTransformer transform) {
      getTransformers(classes.computeIfAbsent(cls, c -> new ClassTransforms()), key, true).add(transform);
   }

   /** Calls of call in the method go to target ("owner/name"), or are dropped when it is null. */
   static void redirect(String cls, String method, String call, String target, int count) {
      transform(cls, method, new MethodRedirectPatch(call, target, null, count));
   }

   static void redirectWithDesc(String cls, String method, String call, String target, String desc, int count) {
      transform(cls, method, new MethodRedirectPatch(call, target, desc, count));
   }

   /** With replace the method's body becomes the hook call, else the hook is called at each exit. */
   static void hook(String cls, String method, String target, boolean replace) {
      transform(cls, method, replace ? new InlineTransformer(FlagConstants.FIRST, target, Mode.REPLACE, true) : new InlineTransformer(FlagConstants.SECOND, target, Mode.BODY, true));
   }

   static void inject(String cls, String method, int point, String target, CallType call) {
      transform(cls, method, new InlineTransformer(point, target, Mode.BODY, call == CallType.INSTANCE));
   }

   /** The method's body hands on to the static target. */
   static void alias(String cls, String method, String target) {
      transform(cls, method, new MethodDelegateTransformer(target));
   }

   /** The method of another mod's class hands its arguments on to the core's method the hook id names. */
   static void compatHook(String id, String cls, String method, String desc) {
      transform(cls, method + descKey(desc), new MethodDelegateTransformer(Descriptors.compatHooks.get(id), false));
   }

   /** Adds to the class the method to (desc) that returns what the class's static method from returns. */
   static void copyMethod(String cls, String from, String desc, String to) {
      transform(cls, CLASS, new MethodInjector(to, desc, cls + '/' + from));
   }

   static void setAccess(String cls, String member, AccessModifier[] access) {
      transform(cls, member, new AccessModifierPatch(access));
   }

   static void addField(String cls, String name, String desc) {
      transform(cls, CLASS, new FieldAdder(desc, name));
   }

   /** The method's body becomes a return of the default value. */
   static void clearMethod(String cls, String method, String desc) {
      transform(cls, desc == null ? method : method + descKey(desc), new MethodClearer());
   }

   /** Removes the methods and fields whose key is member. */
   static void remove(String cls, String member) {
      transform(cls, CLASS, new MethodTransformer() {
         private boolean removed;

         @Override
         public boolean apply(ClassNodeBuilder node, MethodNode unused) {
            removed |= node.methods.removeIf(m -> isMember(node.name, ((MethodNode) m).name, ((MethodNode) m).desc, member, null));
            removed |= node.fields.removeIf(f -> isMember(node.name, ((FieldNode) f).name, ((FieldNode) f).desc, member, null));
            return false;
         }

         @Override
         public boolean isDone() {
            return removed;
         }

         @Override
         public void reset() {
            removed = false;
         }

         @Override
         public String toString() {
            return "rm " + describe(member);
         }
      });
   }

   /** A visitor-kind transformer for every class. */
   static void addGlobal(ClassTransformerHook transformer) {
      AsmUtil.register(transformer);
   }

   /** Every method of each registered class reports the exceptions its handlers catch. */
   static void enableDebugTransforms() {
      for (String cls : classes.keySet()) transform(cls, METHODS, new ExceptionHandlerInjector());
   }

   /** Nothing is held per class beside the registrations, so there is nothing to write out. */
   static void flushDirty() {
   }

   static void logError(Category category, String message, Throwable t) {
      AsmUtil.error(category, message, t);
   }

   static void logWarning(Category category, String message) {
      AsmUtil.warn(category, "%s", message);
   }
}
