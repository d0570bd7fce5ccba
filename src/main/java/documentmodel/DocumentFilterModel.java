/*
 * Describes one scan filter option in a choice list. Type, name and the initial selection come
 * from the constructor, and only selected can change afterwards, so a list can move the selection
 * from one option to another.
 */
package documentmodel;

import base.BaseModel;
import max.main.AppContext;

/**
 * A scan filter choice: its type (0 original, 1 colour scan, 2 black and white), label and
 * whether it is the selected one.
 */
public class DocumentFilterModel extends BaseModel {

    int type;
    String name;
    boolean selected;

    public DocumentFilterModel(AppContext max, int type, String name, boolean selected) {
        super(max);
        this.type = type;
        this.name = name;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
