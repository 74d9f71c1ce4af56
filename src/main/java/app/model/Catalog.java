/*
 * Mutable holder for a list of key areas, LCD bounds and an extent.
 */
package app.model;

import java.util.List;

public class Catalog {
    public List keyAreas;
    public Insets lcdBounds;
    public Extent extent;
}
