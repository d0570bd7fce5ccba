/*
 * Request body for creating an empty cloud document. The two setters fill the mapped fields, and
 * toParams turns them into a parameter map.
 */
package app.request;

import java.util.HashMap;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * A new empty cloud document (CLOUD_FILE_CREATE): its name and type.
 */
public class CreateDocumentModel extends BaseModel {

    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("type")
    String type;

    public CreateDocumentModel(AppContext max) {
        super(max);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, String> toParams() {
        // A new HashMap each call, filled from toMap at that moment, so the setters must come
        // first.
        return new HashMap<String, String>(toMap());
    }
}
