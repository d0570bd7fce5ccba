/*
 * Mutable rectangle of four int edges with getters and setters; the no-argument constructor leaves
 * every edge 0.
 */
package ui;

public class Rect2 {
    int top;
    int left;
    int right;
    int bottom;

    public Rect2() {}

    /**
     * Arguments come in left, top, right, bottom order, which differs from the field order, and
     * nothing checks that right is at least left or bottom at least top.
     */
    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    public int getBottom() {
        return bottom;
    }
    
    public int getLeft() {
        return left;
    }
    
    public int getRight() {
        return right;
    }
    
    public int getTop() {
        return top;
    }
    
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
    
    public void setLeft(int left) {
        this.left = left;
    }
    
    public void setRight(int right) {
        this.right = right;
    }
    
    public void setTop(int top) {
        this.top = top;
    }
}
