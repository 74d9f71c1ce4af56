package app.model;

import java.util.List;

/**
 * Plain mutable holder; each field stays null until something assigns it.
 */
public class Catalog {
    public List items;
    public Insets insets;
    public Extent extent;
}
