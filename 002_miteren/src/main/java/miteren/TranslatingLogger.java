package miteren;

/**
 * Maps class names in provides, uses and main-class entries through the translator. Requires,
 * packages, opens and exports are forwarded with their names unchanged.
 */
public final class TranslatingLogger extends AnnotationVisitorBase {

	private NameMapper translator;

	public TranslatingLogger(int api, AnnotationVisitorBase av,
			NameMapper translator) {
		super(api, av);
		this.translator = translator;
	}

	@Override
	public final void visitProvide(String service, String... providers) {
		// Providers are mapped into a new array, so the caller's array is left as it was.
		String[] farray = new String[providers.length];
		for(int i = 0; i < providers.length; i++)
			farray[i] = AsmUtil.mapType(translator, providers[i]);
		super.visitProvide(AsmUtil.mapType(translator, service), farray);
	}

	@Override
	public final void visitRequire(String key,int index,String what) {
		super.visitRequire(key, index, what);
	}
	
	@Override
	public final void visitPackage(String key) {
		super.visitPackage(key);
	}

	@Override
	public final void visitUse(String method) {
		super.visitUse(AsmUtil.mapType(translator, method));
	}

	@Override
	public final void visitMainClass(String method) {
		super.visitMainClass(AsmUtil.mapType(translator, method));
	}

	@Override
	public final void visitOpen(String key, int index, String... values) {
		
		String[] farray = null;
		// A null values array is forwarded as null. Otherwise the elements are copied unmapped
		// into a new array.
		if(values != null) { 
			farray = new String[values.length];
			for(int i = 0; i < values.length; i++)
				farray[i] = (values[i]);
		}
			
		super.visitOpen(key, index, farray);
	}
	
	@Override
	public final void visitExport(String key, int index, String... values) {
		
		String[] farray = null;
		// Same as visitOpen: null stays null, and elements are copied without mapping.
		if(values != null) { 
			farray = new String[values.length];
			for(int i = 0; i < values.length; i++)
				farray[i] = (values[i]);
		}
		
		super.visitExport(key, index, farray);
	}
	
}
