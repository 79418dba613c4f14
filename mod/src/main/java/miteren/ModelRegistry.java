package miteren;

/** The model contexts of the thread that is loading or baking models. */
final class ModelRegistry {

	/** Holds the ModelBakeContext that FcModel bakes with. */
	public static final ThreadLocal bakeContext = new ThreadLocal();

	/** Holds the ModelContext that VariantModel reads. */
	public static final ThreadLocal context = new ThreadLocal();
}
