/*
 * Describes one file mapped from JSON: its string id, name, type, size, URL and last time. Only
 * the name can be changed after mapping, through setName.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class FileModel extends BaseModel {
    @Mappable
    @JsonKey("id")
    String id;

    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("type")
    String type;

    /**
     * Stored as a long, so sizes beyond the int range map without truncation.
     */
    @Mappable
    @JsonKey("size")
    long size;

    @Mappable
    @JsonKey("fileurl")
    String fileUrl;

    @Mappable
    @JsonKey("lasttime")
    String lastTime;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLastTime() {
        return lastTime;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter, so a caller can rename the model locally; the other fields keep their
     * mapped values.
     */
    public void setName(String name) {
        this.name = name;
    }

    protected FileModel() {
        super(null);
    }
}
