package miteren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.model.ModelRotation;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.model.IModelState;

/**
 * A model keyed by a location string. It bakes only through ChunkAccessHelper.
 */
final class VariantModel implements IModel {

    private boolean bakeable;
    private String location;
    private BlockStateBuffer modelSource;

    public VariantModel(BlockStateBuffer holder, String location) {
        this.modelSource = holder;
        this.location = location;
        this.bakeable = true;
    }

    @Override
    public final IBakedModel bake(IModelState state, VertexFormat format,
                                  Function bakedTextureGetter) {
        // The loader's default texture getter is folded into null, so both behave the same. Any
        // other getter makes bake throw.
        if (bakedTextureGetter == ModelLoader.defaultTextureGetter()) {
            bakedTextureGetter = null;
        }
        if (bakeable && bakedTextureGetter == null) {
            return ChunkAccessHelper.bakeModel(this.location);
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final IModelState getDefaultState() {
        return ModelRotation.X0_Y0;
    }

    @Override
    public final Collection getTextures() {
        Set<String> set = new ObjectHashSet((byte) 0);
        try {
            // the helper may throw IOException without declaring it
            if (false) {
                // This unreachable throw makes the checked IOException catch below compile.
                throw (IOException) null;
            }
            ChunkAccessHelper.collectTextures(this.modelSource, this.location,
                    (ModelContext) ModelRegistry.context.get(), set);
        } catch (IOException ex) {
            // Wrapped unchecked so callers need not handle IOException.
            throw new RuntimeException(ex);
        }
        // With no textures, the shared empty list is returned instead of a new ArrayList.
        if (set.isEmpty()) {
            return Collections.emptyList();
        }
        var res = new ArrayList<ResourceLocation>(set.size());
        for (String str : set) {
            res.add(new ResourceLocation(str));
        }
        return res;
    }

    @Override
    public final Collection getDependencies() {
        Set<String> set = new ObjectHashSet((byte) 0);
        try {
            // the helper may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            // Only the text after the first '#' is passed: "a#b" gives "b". Without '#', indexOf
            // is -1 and the whole location is used.
            ChunkAccessHelper.collectDependencies(this.modelSource, this.location.substring(this.location.indexOf('#') + 1),
                    set);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        // The model's own location is dropped so it never lists itself as a dependency.
        set.remove(this.location.toString());
        if (set.isEmpty()) {
            return Collections.emptyList();
        }
        var res = new ArrayList<ResourceLocation>(set.size());
        for (String str : set) {
            // Names with '#' become ModelResourceLocation; plain names become ResourceLocation.
            if (str.indexOf('#') == -1) {
                res.add(new ResourceLocation(str));
            } else {
                res.add(new ModelResourceLocation(str));
            }
        }
        return res;
    }

}
