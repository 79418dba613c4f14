/*
 * Remaps invokedynamic instructions before passing them on. When CoreBootstrap.linkInvokeDynamic
 * resolves a member, the call name becomes the mapper's name for that member. The descriptor, the
 * bootstrap handle and every bootstrap argument also go through the mapper before reaching the
 * delegate. With no delegate the instruction is dropped.
 */
package miteren;

final class MethodRemapper extends RemappingInsnVisitor {

    @Override
    public final void visitInvokeDynamicInsn(String name, String descriptor,
            MemberRef bsm, Object... args) {
        if (delegate == null) {
            return;
        }

        MemberRef member;
        if ((member = CoreBootstrap.linkInvokeDynamic(name, descriptor,
                bsm, args)) != null) {
            name = mapper.mapMethodName(member.owner, member.name, member.desc);
        }

        // Arguments are replaced inside the given array, so the caller's array holds the remapped
        // values afterwards.
        for (int i = 0; i < args.length; i++) {
            args[i] = Helpers.remapValue(this.mapper, args[i]);
        }

        delegate.visitInvokeDynamicInsn(name, Helpers.remapMethodDesc(this.mapper, descriptor),
                (MemberRef) Helpers.remapValue(this.mapper, bsm), args);
    }

    public MethodRemapper(InsnVisitor delegate, NameMapper mapper) {
        super(delegate, mapper);
    }

    static final boolean assertionsDisabled
            = !MappingData.class.desiredAssertionStatus();
}
