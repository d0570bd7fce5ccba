/*
 * Tracks one scanned page from its source URI to the bitmaps drawn from it: the decoded original
 * is kept, a filtered copy takes its place for display when set, and the name used for saving is
 * derived from the id.
 */
package documentmodel;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import base.BaseModel;
import max.main.AppContext;

/**
 * One scanned page: where its image is, the decoded original and the filtered bitmap shown.
 */
public class DocumentItemModel extends BaseModel {

    String id;
    Uri uri;
    Bitmap originBitmap;
    Bitmap showBitmap;

    public DocumentItemModel(AppContext max) {
        super(max);
    }

    public void setId(String id) {
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        this.originBitmap = originBitmap;
    }

    public Bitmap getShowBitmap() {
        return showBitmap;
    }

    public void setShowBitmap(Bitmap showBitmap) {
        this.showBitmap = showBitmap;
    }

    /**
     * The page as shown (filtered), else the original.
     */
    public Bitmap getBitmap() {
        return showBitmap != null ? showBitmap : originBitmap;
    }

    /**
     * The file name the filtered page is saved under: the source's name, as a .jpg.
     */
    public String getFileName() {
        // getName drops any directory part; a null id falls back to "page", giving "page.jpg".
        String name = new File(id == null ? "page" : id).getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is replaced, so "/scans/a.b.png" gives "a.b.jpg". A name whose
        // only dot is its first character, like ".tmp", is kept whole and becomes ".tmp.jpg".
        return (dot > 0 ? name.substring(0, dot) : name) + ".jpg";
    }
}
