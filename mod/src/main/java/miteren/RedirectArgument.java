package miteren;

public final class RedirectArgument {
   /**
    * Private and starts at 8; only name is set by the constructor.
    */
   private int maxLength = 8;
   public final String name;

   public RedirectArgument(String name) {
      this.name = name;
   }
}
