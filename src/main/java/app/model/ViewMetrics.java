package app.model;

/**
 * A key's area on the skin, in skin pixels, and the key id it sends; every field is fixed at
 * construction.
 */
public final class ViewMetrics {

    public final int width;

    public final int height;

    public final int left;

    public final int top;

    public final int keyId;

    public ViewMetrics(int width, int height, int left, int top, int keyId, String label) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.keyId = keyId;
    }
}
