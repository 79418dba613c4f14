package miteren;

public final class PackagePrefix {

   // Set when the miteren.noStStripping system property is present.
   static final boolean noStackTraceStripping = System.getProperty("miteren.noStStripping") != null;
   public static final String packagePrefix;
   public static final String rootName = BbcodeNode.getHandlerName();

   static {
      String name;
      // Keeps everything up to and including the first '.'. A name without '.' gives the empty
      // string.
      packagePrefix = (name = BbcodeNode.getHandlerName()).substring(0, name.indexOf('.') + 1);
   }
}
