/*
 * Mutable pair of corner coordinates, stored as given without ordering min and max.
 */
package miteren;

public final class Rect
{

    public double minX, minY, maxX, maxY;

    public Rect(double minX, double minY, double maxX, double maxY)
    {

        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
