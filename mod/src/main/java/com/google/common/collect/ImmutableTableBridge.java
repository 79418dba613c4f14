package com.google.common.collect;

/**
 * Opens ImmutableTable to subclasses outside Guava's package (miteren.BlockStateTable): its
 * constructor and its cell-set and values factories are package-private there. Such a table is not
 * serialized.
 */
public abstract class ImmutableTableBridge extends ImmutableTable {

    @Override
    public abstract ImmutableSet createCellSet();

    @Override
    public abstract ImmutableCollection createValues();

    @Override
    final SerializedForm createSerializedForm() {
        throw new UnsupportedOperationException();
    }
}
