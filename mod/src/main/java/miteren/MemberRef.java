package miteren;

/**
 * Names a member by opcode, owner, name, descriptor and interface flag. Owner, name and desc must
 * be non-null, as equals and hashCode call methods on them.
 */
public final class MemberRef {
   public final String owner;
   public final String name;
   public final String desc;
   public final boolean itf;
   public final int opcode;

   @Override
   public final boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof MemberRef)) {
         return false;
      } else {
         MemberRef other = (MemberRef)o;
         return this.opcode == other.opcode && this.itf == other.itf && this.owner.equals(other.owner) && this.name.equals(other.name) && this.desc.equals(other.desc);
      }
   }

   @Override
   public final int hashCode() {
      // Uses every field that equals compares; the product may wrap, which is fine for a hash.
      return this.opcode + (this.itf?64:0) + this.owner.hashCode() * this.name.hashCode() * this.desc.hashCode();
   }

   @Override
   public final String toString() {
      return this.owner + '.' + this.name + this.desc + " (" + this.opcode + (this.itf?" itf":"") + ')';
   }

   public MemberRef(int opcode, String owner, String name, String desc, boolean itf) {
      this.opcode = opcode;
      this.owner = owner;
      this.name = name;
      this.desc = desc;
      this.itf = itf;
   }
}
