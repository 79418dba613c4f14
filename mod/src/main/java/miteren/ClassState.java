package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * The method visitor of NamedClassVisitor: holds back the method's header events until its side
 * annotation is read or its code starts; CoreBootstrap.replayHeldMethod then opens the real
 * method visitor and replays them. A method of the other side is never opened, so it is dropped.
 */
final class ClassState extends InsnVisitor implements ResourceSource {
   public final NamedClassVisitor owner;
   public int access;
   public String name;
   public String signature;
   public String superName;
   public String[] interfaces;
   public boolean initialized;
   public List annotations;
   public Object sourceFile;
   public List staticFieldRefs;
   public List instanceFieldRefs;
   public List[] visibleParamFields;
   public List[] invisibleParamFields;
   public List staticMethodRefs;
   public List instanceMethodRefs;
   public List localVars;
   private SideAnnotationVisitor lazyNode;

   public ClassState(NamedClassVisitor owner) {
      super(393216);
      this.owner = owner;
   }

   private static List add(List list, Object value) {
      (list = list == null ? new ArrayList() : list).add(value);
      return list;
   }

   @Override
   public void visitParameter(String name, int access) {
      if (initialized) super.visitParameter(name, access);
      else annotations = add(annotations, new NamedInt(name, access));
   }

   @Override
   public AnnotationVisitor visitAnnotationDefault() {
      if (initialized) return super.visitAnnotationDefault();
      AnnotationCollector2 value = new AnnotationCollector2(new ArrayList());
      sourceFile = value;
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
      AnnotationCollector2 node = new AnnotationCollector2(descriptor);
      if (visible) staticFieldRefs = add(staticFieldRefs, node);
      else instanceFieldRefs = add(instanceFieldRefs, node);
      return node;
   }

   @Override
   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      if (initialized) return super.visitTypeAnnotation(typeRef, typePath, descriptor, visible);
      TypeAnnotation node = new TypeAnnotation(typeRef, typePath, descriptor, (byte) 0);
      if (visible) staticMethodRefs = add(staticMethodRefs, node);
      else instanceMethodRefs = add(instanceMethodRefs, node);
      return node;
   }

   @Override
   public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible) {
      if (initialized) return super.visitParameterAnnotation(parameter, descriptor, visible);
      List[] lists = visible ? visibleParamFields : invisibleParamFields;
      if (lists == null || lists.length <= parameter) {
         lists = java.util.Arrays.copyOf(lists == null ? new List[0] : lists, parameter + 1);
         if (visible) visibleParamFields = lists;
         else invisibleParamFields = lists;
      }
      AnnotationCollector2 node = new AnnotationCollector2(descriptor);
      lists[parameter] = add(lists[parameter], node);
      return node;
   }

   @Override
   public void visitAttribute(Resource attribute) {
      if (initialized) super.visitAttribute(attribute);
      else localVars = add(localVars, attribute);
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
