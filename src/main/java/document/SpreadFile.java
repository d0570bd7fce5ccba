/*
 * Holds a document found on the device as three plain strings set through the setters; nothing is
 * computed or converted here, so callers must supply the extension already in upper case.
 */
package document;

import base.BaseModel;
import max.main.AppContext;

/**
 * A document found on the device: its name, path and upper-case extension.
 */
public class SpreadFile extends BaseModel {

    String name;
    String path;
    String extension;

    public SpreadFile(AppContext max) {
        super(max);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
