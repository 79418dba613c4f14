package miteren;

class EntryEffect {
   public float weight;
   public boolean enabled;
   public int[] ids;
   public boolean visible;
   public float depth;
   public int offset;
   public int[] colors;
   public boolean locked;
   public int rank;
   public float alpha;
   public float scale;
   public boolean flipped;
   public int mode;
   public int count;
   public boolean smooth;
   public int level;

   public EntryEffect() {
   }

   /**
    * The byte is ignored; this only runs the no-arg constructor, so every field keeps its default.
    */
   public EntryEffect(byte unused) {
      this();
   }
}
