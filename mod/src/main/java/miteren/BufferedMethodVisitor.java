package miteren;

import java.util.ArrayList;
import java.util.List;
import miteren.asm.Opcodes;

/**
 * The method visitor of NamedClassVisitor: holds back the method's header events until its side
 * annotation is read or its code starts; CoreBootstrap.replayHeldMethod then opens the real
 * method visitor and replays them. A method of the other side is never opened, so it is dropped.
 */
final class BufferedMethodVisitor extends InsnVisitor implements SideAnnotationTarget {
   public final NamedClassVisitor owner;
   public int access;
   public String name;
   public String descriptor;
   public String signature;
   public String[] exceptions;
   public boolean initialized;
   public List parameters;
   public Object annotationDefault;
   public List visibleAnnotations;
   public List invisibleAnnotations;
   public List[] visibleParameterAnnotations;
   public List[] invisibleParameterAnnotations;
   public List visibleTypeAnnotations;
   public List invisibleTypeAnnotations;
   public List attributes;
   private SideAnnotationVisitor lazyNode;

   public BufferedMethodVisitor(NamedClassVisitor owner) {
      super(Opcodes.ASM6);
      this.owner = owner;
   }

   private static List add(List list, Object value) {
      (list = list == null ? new ArrayList() : list).add(value);
      return list;
   }

   @Override
   public void visitParameter(String name, int access) {
      if (initialized) super.visitParameter(name, access);
      else parameters = add(parameters, new ParameterNode(name, access));
   }

   @Override
   public AnnotationVisitor visitAnnotationDefault() {
      if (initialized) return super.visitAnnotationDefault();
      AnnotationNode value = new AnnotationNode(new ArrayList());
      annotationDefault = value;
      return value;
   }

   @Override
   public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      if (visible && descriptor.equals(CoreBootstrap.getSideOnlyDescriptor()) && !initialized) {
         if (lazyNode == null) lazyNode = new SideAnnotationVisitor(this);
         CoreBootstrap.setNameAndFlag(lazyNode, descriptor, visible);
         return lazyNode;
      }
      if (initialized) return super.visitAnnotation(descriptor, visible);
      AnnotationNode node = new AnnotationNode(descriptor);
      if (visible) visibleAnnotations = add(visibleAnnotations, node);
      else invisibleAnnotations = add(invisibleAnnotations, node);
      return node;
   }

   @Override
   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      if (initialized) return super.visitTypeAnnotation(typeRef, typePath, descriptor, visible);
      TypeAnnotation node = new TypeAnnotation(typeRef, typePath, descriptor, (byte) 0);
      if (visible) visibleTypeAnnotations = add(visibleTypeAnnotations, node);
      else invisibleTypeAnnotations = add(invisibleTypeAnnotations, node);
      return node;
   }

   @Override
   public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible) {
      if (initialized) return super.visitParameterAnnotation(parameter, descriptor, visible);
      List[] lists = visible ? visibleParameterAnnotations : invisibleParameterAnnotations;
      if (lists == null || lists.length <= parameter) {
         lists = java.util.Arrays.copyOf(lists == null ? new List[0] : lists, parameter + 1);
         if (visible) visibleParameterAnnotations = lists;
         else invisibleParameterAnnotations = lists;
      }
      AnnotationNode node = new AnnotationNode(descriptor);
      lists[parameter] = add(lists[parameter], node);
      return node;
   }

   @Override
   public void visitAttribute(Attribute attribute) {
      if (initialized) super.visitAttribute(attribute);
      else attributes = add(attributes, attribute);
   }

   @Override
   public void visitCode() {
      CoreBootstrap.replayHeldMethod(this);
      super.visitCode();
   }

   @Override
   public void visitEndRedirect() {
      CoreBootstrap.replayHeldMethod(this);
      super.visitEndRedirect();
      delegate = null;
   }

   @Override
   public AnnotationVisitor openResource(String descriptor, boolean visible) {
      CoreBootstrap.replayHeldMethod(this);
      return delegate != null ? delegate.visitAnnotation(descriptor, visible) : null;
   }

   @Override
   public void initialize() {
      initialized = true;
      owner.dropped = true;
      CoreBootstrap.clearHeldMethod(this);
   }
}
