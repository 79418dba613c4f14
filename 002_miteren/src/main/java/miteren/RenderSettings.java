package miteren;

public class RenderSettings
{

    /**
     * Shared instance with public mutable fields; every field except mode keeps its Java default.
     */
    public static final RenderSettings DEFAULT = new RenderSettings();
    public boolean enabled;
    public int mode;
    public boolean cached;
    public int distance;
    public boolean smooth;
    public int quality;


    public RenderSettings()
    {
        mode = 0;
    }
}
