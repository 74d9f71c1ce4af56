/*
 * Immutable width and height pair, both fixed at construction.
 */
package app.model;

public class Extent {
    public final int width;
    public final int height;

    public Extent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
