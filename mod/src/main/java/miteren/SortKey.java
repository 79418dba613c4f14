package miteren;

final class SortKey {

    public final int sortKey, sortOrder;

    public SortKey(int sortOrder) {
        this.sortOrder = sortOrder;
        this.sortKey = 0;
    }

    /**
     * The byte argument only selects this overload; its value is ignored.
     */
    public SortKey(int sortKey, byte dummy) {
        this.sortOrder = 0;
        this.sortKey = sortKey;
    }

}
