package miteren;

public class RenderSettings
{

    /**
     * Shared instance with public mutable fields: the display state, which the render thread reads
     * in ContextManager.frameState.
     */
    public static final RenderSettings DEFAULT = new RenderSettings();
    public boolean decorated;
    public int width;
    public boolean closeRequested;
    public int height;
    public boolean visible;
    public int frequency;


    public RenderSettings()
    {
        width = 0;
    }
}
