/*
 * Immutable pair of pixel sizes with no range check, so zero or negative values are kept as given.
 */
package syratia;

/**
 * Width and height, in pixels, of the area a float ball may use.
 */
public class FloatBallSize {
    public final int width;
    public final int height;

    public FloatBallSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
