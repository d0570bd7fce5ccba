/*
 * Extends CloudFileModel with a mapped user_id field; setFileType forwards to the inherited
 * setType.
 */
package request;

import annotation.JsonKey;
import annotation.Mappable;
import app.request.CloudFileModel;
import max.main.AppContext;

/**
 * A cloud document saved from the editor's export: a CloudFileModel that also names its owner.
 */
public class CloudSpreadWorkBookCreateRequest extends CloudFileModel {

    /**
     * Mapped under user_id like the model's other fields; it is null until setUserId is called.
     */
    @Mappable
    @JsonKey("user_id")
    String userId;

    public CloudSpreadWorkBookCreateRequest(AppContext max) {
        super(max);
    }

    public void setFileType(String fileType) {
        setType(fileType);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
