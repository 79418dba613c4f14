package miteren;

public enum ResourceCategory implements Category {
   LWJGL("LWJGL"),
   MODEL("Model"),
   TEXTURE("Texture");

   /**
    * Display text for getName, fixed per constant at construction.
    */
   private String label;

   @Override
   public final String getName() {
      return this.label;
   }

   private ResourceCategory(String label) {
      this.label = label;
   }
}
