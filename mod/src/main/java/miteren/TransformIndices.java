package miteren;

import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;

public class TransformIndices {
   static final boolean assertionsDisabled = !TransformIndices.class.desiredAssertionStatus();
   public static final int thirdLeftIndex;
   public static final int thirdRightIndex;
   public static final int firstLeftIndex;
   public static final int firstRightIndex;
   /**
    * Must stay above the static block, which reads its length.
    */
   public static final TransformType[] transformTypes = ChunkAccessHelper.transformTypes();
   public static final int totalSize;
   public static final int bufferSize;

   static {
      thirdLeftIndex = ChunkAccessHelper.indexOf(TransformType.THIRD_PERSON_LEFT_HAND);
      thirdRightIndex = ChunkAccessHelper.indexOf(TransformType.THIRD_PERSON_RIGHT_HAND);
      firstLeftIndex = ChunkAccessHelper.indexOf(TransformType.FIRST_PERSON_LEFT_HAND);
      firstRightIndex = ChunkAccessHelper.indexOf(TransformType.FIRST_PERSON_RIGHT_HAND);
      // Shift binds looser than +, so this is 1 + (n + 1) * 12. With n = 8 that gives 109, and
      // bufferSize gives 1 + 8 * 9 = 73.
      totalSize = 1 + (transformTypes.length + 1 << 2) * 3;
      bufferSize = 1 + transformTypes.length * 3 * 3;
   }
}
