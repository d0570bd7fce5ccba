/*
 * Request body for saving a file to the cloud documents. The caller fills name, type, content and
 * time through the setters, then sends the map from toParams. The content has to be Base64 text,
 * prefixed as a data URI before sending.
 */
package app.request;

import java.util.HashMap;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * A file saved to the cloud documents (CLOUD_FILE_SAVE): name, upper-case type, the content as
 * base64 (a data URI once saveDocument has prefixed it) and the local time.
 */
public class CloudFileModel extends BaseModel {

    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("type")
    String type;

    @Mappable
    @JsonKey("file")
    String file;

    /**
     * A primitive long, so it is 0 until setTime is called.
     */
    @Mappable
    @JsonKey("time")
    long time;

    public CloudFileModel(AppContext max) {
        super(max);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public HashMap<String, String> toParams() {
        // Wraps toMap's result in a new HashMap, so the caller can add or change entries without
        // touching the map that toMap returned.
        return new HashMap<String, String>(toMap());
    }
}
