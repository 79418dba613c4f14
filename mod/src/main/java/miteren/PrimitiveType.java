package miteren;

/**
 * A type is the slice [begin, end) of descriptors. The primitives share one string, one character
 * each.
 */
public final class PrimitiveType {

   @Override
   public final int hashCode() {
      // Sort 12 hashes and compares as 10. Slice characters feed the hash only for sort 9 and
      // above; lower sorts differ by sort alone, which stays consistent with equals.
      int hash = 13 * (this.sort == 12?10:this.sort);
      if(this.sort >= 9) {
         int i = this.begin;

         for(int end = this.end; i < end; ++i) {
            hash = 17 * (hash + this.descriptors.charAt(i));
         }
      }

      return hash;
   }

   public static final PrimitiveType VOID = new PrimitiveType(0, "VZCBSIFJD", 0, 1);
   public final int sort;
   public static final PrimitiveType BYTE;


   @Override
   public final String toString() {
      return AsmUtil.describe(this);
   }

   @Override
   public final boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof PrimitiveType)) {
         return false;
      } else {
         PrimitiveType other = (PrimitiveType)o;
         // Compares the normalized sort, then slice length and characters by content, not string
         // identity.
         if((this.sort == 12?10:this.sort) != (other.sort == 12?10:other.sort)) {
            return false;
         } else {
            int i = this.begin;
            int end = this.end;
            int j = other.begin;
            if(end - i != other.end - j) {
               return false;
            } else {
               while(i < end) {
                  if(this.descriptors.charAt(i) != other.descriptors.charAt(j)) {
                     return false;
                  }

                  ++i;
                  ++j;
               }

               return true;
            }
         }
      }
   }

   public PrimitiveType(int sort, String descriptors, int begin, int end) {
      this.sort = sort;
      this.descriptors = descriptors;
      this.begin = begin;
      this.end = end;
   }

   /**
    * Each constant's sort equals its character's position. Example: INT is sort 5, 'I' at position
    * 5.
    */
   public static final PrimitiveType BOOLEAN = new PrimitiveType(1, "VZCBSIFJD", 1, 2);
   public static final PrimitiveType LONG;
   public final int begin;
   public static final PrimitiveType CHAR;
   public final int end;
   public static final PrimitiveType DOUBLE;
   public static final PrimitiveType INT;
   public static final PrimitiveType FLOAT;
   public final String descriptors;
   public static final PrimitiveType SHORT;

   static {
      CHAR = new PrimitiveType(2, "VZCBSIFJD", 2, 3);
      BYTE = new PrimitiveType(3, "VZCBSIFJD", 3, 4);
      SHORT = new PrimitiveType(4, "VZCBSIFJD", 4, 5);
      INT = new PrimitiveType(5, "VZCBSIFJD", 5, 6);
      FLOAT = new PrimitiveType(6, "VZCBSIFJD", 6, 7);
      LONG = new PrimitiveType(7, "VZCBSIFJD", 7, 8);
      DOUBLE = new PrimitiveType(8, "VZCBSIFJD", 8, 9);
   }
}
