/*
 * Keeps a name fixed at construction together with a mutable width, height, x and y offsets, and
 * visible and enabled flags, each changed only through its own setter. A new Session starts at
 * zero size and offset with both flags false. No setter validates its value, so negative sizes or
 * offsets are stored as given.
 */
package ui;

public class Session {
    private String name;
    private int count;

    /**
     * Receives the value as a plain Object, so implementations must cast it themselves.
     */
    public interface Listener {
        void onValue(Object value);
    }

    private Listener listener;

    public  Session(String name) {
        this.name = name;
    }

    private SizeSpec owner;
    private int width;
    private int height;
    private int offsetX;
    private int offsetY;
    private boolean visible;
    private boolean enabled;



    public  int getOffsetX () {
        return offsetX;
    }

    public  int getWidth() {
        return width;
    }

    public  Listener getListener() {
        return listener;
    }

    public  int getHeight() {
        return height;
    }

    public  SizeSpec getOwner() {
        return owner;
    }

    public  int getOffsetY() {
        return offsetY;
    }

    public  int getCount() {
        return count;
    }

    public  String getName() {
        return name;
    }

    public  boolean isEnabled() {
        return enabled;
    }

    public  boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
