package miteren;

/**
 * How many values an instruction takes from the operand stack and how many it puts back.
 */
final class StackEffect {
   int pops, pushes;

   StackEffect(int pops, int pushes) {
      this.pops = pops;
      this.pushes = pushes;
   }
}
