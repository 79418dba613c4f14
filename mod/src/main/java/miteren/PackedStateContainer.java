package miteren;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;

/**
 * Holds every state of a block in an array indexed by packed property values. Each property's
 * value position has its own bit field, so one int index encodes a full combination of values.
 */
public class PackedStateContainer {
   final BlockStateImpl[] states;
   private final Block block;
   static PackedStateContainer initializingContainer;
   // Per property: bit count in the high byte, bit offset in the low byte.
   final short[] packedOffsets;


   /**
    * Matches by identity first, then by equals. Throws IllegalArgumentException when the property
    * is not part of this container.
    */
   final int getPropertyIndex(IProperty property) {
      IProperty[] properties = this.properties;

      for(int i = 0; i < properties.length; ++i) {
         if(properties[i] == property || properties[i].equals(property)) {
            return i;
         }
      }

      throw new IllegalArgumentException("no property " + property.func_177701_a() + " in " + this);
   }

   protected BlockStateImpl createState(Block block, ImmutableMap properties, ImmutableMap unlistedProperties) {
      return new BlockStateImpl(block, properties);
   }

   private final IProperty[] properties;

   /**
    * Skips null slots. Indices whose fields go past a property's value count never get a state.
    * Example: 3 values take 2 bits, so field value 3 stays empty.
    */
   public ImmutableList func_177619_a() {
      ImmutableList.Builder builder = new ImmutableList.Builder();
      BlockStateImpl[] states = this.states;
      int length = states.length;

      for(int i = 0; i < length; ++i) {
         BlockStateImpl state = states[i];
         if(state != null) {
            builder.add(state);
         }
      }

      return builder.build();
   }

   /**
    * Returns index with this property's field replaced by the value's position in the cached value
    * array. Example: packed 0x0203 means 2 bits at offset 3, so the mask is 24, and position 2
    * gives (index & ~24) | 16. Throws when the value is not among the property's values.
    */
   final int withPropertyValue(IProperty property, Comparable value, int index) {
      Comparable[] values = BbcodeNode.getCachedPropertyValues(property);

      for(int i = 0; i < values.length; ++i) {
         if(Objects.equals(values[i], value)) {
            int propertyIndex = this.getPropertyIndex(property);
            short packed = this.packedOffsets[propertyIndex];
            int shift = packed & 255;
            int mask = (1 << (packed >>> 8)) - 1 << shift;
            return index & ~mask | i << shift;
         }
      }

      throw new IllegalArgumentException("invalid value " + value + " for property " + property.func_177701_a());
   }

   public Block func_177622_c() {
      return this.block;
   }

   /**
    * Decodes by shifting index right by each field width in turn. This relies on the constructor
    * laying out the fields contiguously from offset 0 in this same sorted order.
    */
   final ImmutableSortedMap createPropertyMap(int index) {
      ImmutableSortedMap.Builder builder = new ImmutableSortedMap.Builder(PropertyComparators.KEY_ORDER);

      for(int i = 0; i < this.properties.length; ++i) {
         IProperty property = this.properties[i];
         short packed = this.packedOffsets[i];
         int bits = packed >>> 8;
         builder.put(property, BbcodeNode.getCachedPropertyValues(property)[index & (1 << bits) - 1]);
         index >>>= bits;
      }

      return builder.build();
   }

   /**
    * Index 0 is every property at its first value. The constructor asserts this slot is filled.
    */
   public IBlockState func_177621_b() {
      return this.states[0];
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(64);
      builder.append("BlockStateContainer{block=");
      ResourceLocation location = (ResourceLocation)Block.field_149771_c.func_177774_c(this.block);
      if(location != null) {
         builder.append(location);
      } else if(this.block != null) {
         builder.append(this.block.getClass().getName());
         builder.append('@');
         builder.append(Integer.toHexString(System.identityHashCode(this.block)));
      } else {
         builder.append("null");
      }

      builder.append(", properties=[");

      for(int i = 0; i < this.properties.length; ++i) {
         if(i != 0) {
            builder.append(", ");
         }

         builder.append(this.properties[i].func_177701_a());
      }

      builder.append("]}");
      return builder.toString();
   }

   /**
    * Requires a valid property name, at least one value, and a valid name for every value. Throws
    * IllegalArgumentException naming the block class; otherwise returns the name.
    */
   public static String func_185919_a(Block block, IProperty property) {
      String name;
      if(!isValidPropertyName(name = property.func_177701_a())) {
         throw new IllegalArgumentException("invalid property name " + name + " in block " + block.getClass().getName());
      } else {
         Comparable[] values;
         if((values = BbcodeNode.getCachedPropertyValues(property)).length == 0) {
            throw new IllegalArgumentException("no values for property " + name + " in block " + block.getClass().getName());
         } else {
            for (Comparable value : values) {
               if (!isValidPropertyName(property.func_177702_a(value))) {
                  throw new IllegalArgumentException("invalid property value name " + property.func_177702_a(value) + " for value " + value + " in property " + name + " in block " + block.getClass().getName());
               }
            }

            return name;
         }
      }
   }

   public PackedStateContainer(Block block, IProperty... properties) {
      this(block, properties, null);
   }

   /**
    * Allows only 'a'-'z', '0'-'9' and '_'. An empty name passes.
    */
   private static boolean isValidPropertyName(String name) {
      for(int i = 0; i < name.length(); ++i) {
         char c;
         if((c = name.charAt(i)) < 'a' || c > 'z') {
            if(((c = name.charAt(i)) < '0' || c > '9') && c != '_') {
               return false;
            }
         }
      }

      return true;
   }

   protected PackedStateContainer(Block block, IProperty[] properties, ImmutableMap unlistedProperties) {
      this.block = block;
      // Copies before sorting so the caller's array keeps its order. The sorted order fixes the
      // bit layout every index computation depends on.
      IProperty[] sortedProperties = this.properties = Arrays.copyOf(properties, properties.length);
      Arrays.sort(sortedProperties, PropertyComparators.SORT_ORDER);
      short[] offsets = this.packedOffsets = new short[sortedProperties.length];
      short offset = 0;
      int maxValue = 0;

      for(int index = 0; index < sortedProperties.length; ++index) {
         IProperty property = sortedProperties[index];
         func_185919_a(block, property);
         int length = BbcodeNode.getCachedPropertyValues(property).length;
         assert length > 0;

         // Bits needed for positions 0..length-1. Example: 3 values need 2 bits, 5 need 3, and 1
         // value needs 0 bits, so that field is always 0.
         int bitCount = 32 - Integer.numberOfLeadingZeros(length - 1);
         assert bitCount >= 0 && bitCount <= 32;

         offsets[index] = (short)(offset | bitCount << 8);
         // Sets each field to its highest position, which gives the largest valid index. Example:
         // 3 values at offset 0 and 2 values at offset 2 give 2 | 1<<2 = 6, so the array has 7
         // slots.
         maxValue |= (length - 1) << offset;
         offset += bitCount;
      }

      // The total width must fit the int index.
      if(offset > 32) {
         throw new IllegalArgumentException("too many property values");
      } else {
         BlockStateImpl[] stateArray = this.states = new BlockStateImpl[maxValue + 1];
         boolean plainClass;
         Map stateMap;
         // The exact class builds states straight from their index. Subclasses get a full property
         // map through createState and collect the states in stateMap.
         if((plainClass = this.getClass() == PackedStateContainer.class)) {
            stateMap = null;
         } else {
            stateMap = new Table(Math.max(4, maxValue / 8));
            // Visible while subclass states are created; reset to null after the loop.
            initializingContainer = this;
         }

         int stateIndex = 0;

         // Starts at index 0 and visits each valid combination once. The loop ends when the carry
         // clears every field. With no properties, only index 0 exists.
         do {
            BlockStateImpl state;
            if(plainClass) {
               state = new BlockStateImpl(this, block, stateIndex);
            } else {
               ImmutableSortedMap propertyMap = this.createPropertyMap(stateIndex);
               state = this.createState(block, propertyMap, unlistedProperties);
               stateMap.put(propertyMap, state);
            }

            stateArray[stateIndex] = state;

            // Step to the next valid index, counting each property's value field like a mixed-radix digit.
            for(int propertyIndex = 0; propertyIndex < sortedProperties.length; ++propertyIndex) {
               short packedOffset = offsets[propertyIndex];
               int shift = packedOffset & 0xff;
               int mask = (1 << (packedOffset >>> 8)) - 1 << shift;
               int next;
               // A field that would reach its value count is reset and carries into the next
               // property. Example: 3 values then 2 values visit 0, 1, 2, 4, 5, 6.
               if((next = ((stateIndex & mask) >>> shift) + 1) < BbcodeNode.getCachedPropertyValues(sortedProperties[propertyIndex]).length) {
                  stateIndex = stateIndex & ~mask | next << shift;
                  break;
               }

               stateIndex &= ~mask;
            }
         } while (stateIndex != 0);

         assert stateArray[0] != null;
         initializingContainer = null;
         // Each subclass state receives the map only after it holds every state.
         if(!plainClass) {
            BlockStateImpl[] copy = stateArray;
            int length = stateArray.length;

            for(int index = 0; index < length; ++index) {
               BlockStateImpl state = copy[index];
               if(state != null) {
                  state.func_177235_a(stateMap);
               }
            }

         }
      }
   }

   /**
    * Returns null when no property has that name.
    */
   public IProperty func_185920_a(String name) {
      IProperty[] properties = this.properties;
      int length = properties.length;

      for(int i = 0; i < length; ++i) {
         IProperty property;
         if((property = properties[i]).func_177701_a().equals(name)) {
            return property;
         }
      }

      return null;
   }

   /**
    * Fixed-size list backed by the internal array, in sorted order.
    */
   public Collection func_177623_d() {
      return Arrays.asList(this.properties);
   }
}
