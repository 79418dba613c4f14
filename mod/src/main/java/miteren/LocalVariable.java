package miteren;

public class LocalVariable {
   public String name, desc, signature;
   public LabelNode start, end;
   public int index;

   public LocalVariable(String name, String desc, String signature, LabelNode start, LabelNode end, int index) {
      this.name = name;
      this.desc = desc;
      this.signature = signature;
      this.start = start;
      this.end = end;
      this.index = index;
   }
}
