package app.model;

/**
 * Immutable set of integer view measurements; every field is fixed at construction.
 */
public final class ViewMetrics {

    public final int width;

    public final int height;

    public final int left;

    public final int top;

    public final int index;

    public ViewMetrics(int width, int height, int left, int top, int index, String name) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.index = index;
    }
}
