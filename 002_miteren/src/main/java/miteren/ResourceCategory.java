package miteren;

public enum ResourceCategory implements Category {
   LWJGL("LWJGL"),
   MODEL("Model"),
   TEXTURE("Texture");

   /**
    * Display text for getLabel, fixed per constant at construction.
    */
   private String label;

   @Override
   public final String getLabel() {
      return this.label;
   }

   private ResourceCategory(String label) {
      this.label = label;
   }
}
