package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a class's visit events in public fields. interfaces, innerClasses, fields and methods
 * exist from construction. Attribute, nest member and annotation lists stay null until their first
 * entry.
 */
public class ClassNodeBuilder extends Visitor {
   public List attributes;
   public String sourceDebug;
   public List interfaces;
   public String signature;
   public List innerClasses;
   public List visibleAnnotations;
   public List invisibleTypeAnnotations;
   public String outerClass;
   public ClassDescriptorBuilder moduleInfo;
   public List nestMembers;
   public int access;
   public List invisibleAnnotations;
   public String outerMethod;
   public String superName;
   public String outerMethodDesc;
   public List methods;
   public String sourceFile;
   public int version;
   public List visibleTypeAnnotations;
   public String sourceDebugExtension;
   public String name;
   public List fields;

   @Override
   public final FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
      FieldNode field;
      // Returns the new node so nested visits for this field land in it. visitMethod does the same
      // for methods.
      this.fields.add(field = new FieldNode(access, descriptor, name, signature, value, (byte) 0));
      return field;
   }

   @Override
   public final void visitInnerClass(String name, String outerName, String innerName, int access) {
      InnerClassEntry entry = new InnerClassEntry(name, outerName, innerName, access);
      this.innerClasses.add(entry);
   }

   @Override
   public final void visitNestMember(String nestMember) {
      if (this.nestMembers == null) {
         this.nestMembers = new ArrayList();
      }

      this.nestMembers.add(nestMember);
   }

   @Override
   public final void visitSourceDebug(String source, String sourceDebugExtension) {
      this.sourceDebug = source;
      this.sourceDebugExtension = sourceDebugExtension;
   }

   @Override
   public final void visitAttribute(Attribute attribute) {
      if (this.attributes == null) {
         this.attributes = new ArrayList(1);
      }

      this.attributes.add(attribute);
   }

   /**
    * Visible and invisible annotations go to separate lists, each created with capacity 1 on first
    * use. The returned collector receives the annotation's values.
    */
   @Override
   public final AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      AnnotationNode annotation;
      if (visible) {
         if (this.visibleAnnotations == null) {
            this.visibleAnnotations = new ArrayList(1);
         }

         this.visibleAnnotations.add(annotation = new AnnotationNode(descriptor));
      } else {
         if (this.invisibleAnnotations == null) {
            this.invisibleAnnotations = new ArrayList(1);
         }

         this.invisibleAnnotations.add(annotation = new AnnotationNode(descriptor));
      }

      return annotation;
   }

   @Override
   public final AnnotationVisitorBase visitModule(String name, int access, String version) {
      // Only the last module is kept; another call replaces it.
      return this.moduleInfo = new ClassDescriptorBuilder(name, access, version);
   }

   private ClassNodeBuilder() {
      this.interfaces = new ArrayList();
      this.innerClasses = new ArrayList();
      this.fields = new ArrayList();
      this.methods = new ArrayList();
   }

   @Override
   public final InsnVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
      MethodNode method;
      this.methods.add(method = new MethodNode(access, name, descriptor, signature, exceptions));
      return method;
   }

   @Override
   public final void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
      this.version = version;
      this.access = access;
      this.name = name;
      this.signature = signature;
      this.superName = superName;
      // Replaces the list made in the constructor.
      this.interfaces = AsmUtil.toList(interfaces);
   }

   @Override
   public final void visitSourceFile(String sourceFile) {
      this.sourceFile = sourceFile;
   }

   @Override
   public final void visitOuterClass(String owner, String name, String descriptor) {
      this.outerClass = owner;
      this.outerMethod = name;
      this.outerMethodDesc = descriptor;
   }

   /**
    * Same visible and invisible split as plain annotations, with a separate pair of lists.
    */
   @Override
   public final AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      TypeAnnotation annotation;
      if (visible) {
         if (this.visibleTypeAnnotations == null) {
            this.visibleTypeAnnotations = new ArrayList(1);
         }

         this.visibleTypeAnnotations.add(annotation = new TypeAnnotation(typeRef, typePath, descriptor, (byte) 0));
      } else {
         if (this.invisibleTypeAnnotations == null) {
            this.invisibleTypeAnnotations = new ArrayList(1);
         }

         this.invisibleTypeAnnotations.add(annotation = new TypeAnnotation(typeRef, typePath, descriptor, (byte) 0));
      }

      return annotation;
   }

   @Override
   public final void visitEnd() {
   }

   /**
    * Refuses subclasses: throws IllegalStateException unless the runtime class is exactly
    * ClassNodeBuilder.
    */
   public ClassNodeBuilder(byte marker) {
      this();
      if (this.getClass() != ClassNodeBuilder.class) {
         throw new IllegalStateException();
      }
   }
}
