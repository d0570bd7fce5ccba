/*
 * Both fields are set only by the constructor and there are no setters, so a value never changes
 * after it is built.
 */
package ui;

/**
 * A width and height in pixels; both spellings of the getters answer the same values.
 */
public class SizeSpec {
    /**
     * No checks are made; zero or negative sizes are stored as given.
     */
    private int width;
    private int height;

    public SizeSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
