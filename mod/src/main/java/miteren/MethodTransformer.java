package miteren;

/**
 * An edit of one class (method null) or one of its methods. Implementations name the edit and the
 * done query differently; each name falls through to the next, so apply and wasApplied reach
 * whichever one a class overrides.
 */
interface MethodTransformer {
   default boolean apply(ClassNodeBuilder cls, MethodNode method) {
      return transform(cls, method);
   }

   default boolean transform(ClassNodeBuilder cls, MethodNode method) {
      return applyAccess(cls, method);
   }

   default boolean applyAccess(ClassNodeBuilder cls, MethodNode method) {
      return run(cls, method);
   }

   default boolean run(ClassNodeBuilder cls, MethodNode method) {
      return false;
   }

   default boolean wasApplied() {
      return isDone();
   }

   default boolean isDone() {
      return isActive();
   }

   default boolean isActive() {
      return isSatisfied();
   }

   default boolean isSatisfied() {
      return isLoaded();
   }

   default boolean isLoaded() {
      return isApplied();
   }

   default boolean isApplied() {
      return isEnabled();
   }

   default boolean isEnabled() {
      return hasPendingWork();
   }

   default boolean hasPendingWork() {
      return false;
   }

   default void reset() {
   }
}
