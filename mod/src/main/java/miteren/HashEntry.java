package miteren;

/**
 * Key, hash and value are fixed at creation. The stored hash lets lookups skip rehashing the key.
 */
final class HashEntry implements MapEntry {
  private Object value;
  private int hash;
  private EntryIterator owner;
  private Object key;
  
  public final Object getValue()
  {
    return value;
  }
  
  public HashEntry(EntryIterator owner, Object key, int hash, Object value)
  {
    this.owner = owner;
    this.key = key;
    this.hash = hash;
    this.value = value;
  }
  
  public final Object getKey()
  {
    return key;
  }
  
  public final int getHash()
  {
    return hash;
  }
}
