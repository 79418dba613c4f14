package miteren;

final class Descriptor
{

    public String name;
    public String[] names;
    public int count;

    public Descriptor()
    {
        this((byte) 0);
    }

    /**
     * The byte parameter only keeps this constructor apart from the public no-argument one.
     */
    private Descriptor(byte unused)
    {
    }

}
