package miteren;

import java.util.Map;

/** What VariantModel reads: block state buffers by block name, model data by model name. */
final class ModelContext {

	public final Map<String, BlockStateBuffer> states = new Table();
	public final Map<String, ModelData> models = new Table();
	public ModelBakeContext bake;
}
