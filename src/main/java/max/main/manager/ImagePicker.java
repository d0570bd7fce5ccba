/*
 * Starts the system's image pick, multi-pick or camera activity for a result, and shows a short
 * toast when no activity can handle the request or no capture URI can be made. For the camera,
 * createImageUri makes the output location first and keeps it in the static pendingUri, so the
 * result handler can read it back through getPendingUri, even from another instance. On Android Q
 * and later the location is a new MediaStore row; on older versions it is a timestamped JPEG file
 * in the public Pictures directory, exposed as a URI. Every request in the shown code uses the
 * same request code.
 */
package max.main.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import max.main.AppContext;

public class ImagePicker {
    /**
     * Static, and written only on the pre-Q path, where it holds the file the camera is asked to
     * write into.
     */
    private static File pendingFile;
    /**
     * Static, so the last capture URI is shared by every instance and outlives the instance that
     * made it.
     */
    private static Uri pendingUri;
    AppContext host;
    Context context;

    /**
     * The camera path gets its activity through host, not through the activity passed to
     * takePhoto.
     */
    public ImagePicker(Context context) {
        this.context = context;
        this.host = new AppContext(this.context);
    }

    public static Uri createImageUri(Activity contentFragment) {
        Uri imageUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The current time in milliseconds is the display name, so two captures in the same
            // millisecond share a name.
            String imageFileName = String.valueOf(System.currentTimeMillis());
            ContentValues contentValues = new ContentValues(2);
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFileName);
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            ContentResolver contentResolver = contentFragment.getContentResolver();

            // With external storage mounted the row goes into the external image table, otherwise
            // into the internal one; insert can return null, which buildCameraIntent checks for.
            if (sdCardExist)
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            else
                imageUri = contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);

        } else {

            // A time of 1234 milliseconds gives a file named 1234.jpg in the Pictures directory.
            String imageName = System.currentTimeMillis() + ".jpg";
            String filePath = getPicturesDir() + File.separator + imageName;

            pendingFile = new File(filePath);

            // From Android N onward a content URI from FileProvider is used, and its authority,
            // the package name plus ".fileProvider", has to match a provider declared in the
            // manifest or getUriForFile throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                imageUri = FileProvider.getUriForFile(contentFragment, contentFragment.getPackageName() + ".fileProvider", pendingFile);
            else
                imageUri = Uri.fromFile(pendingFile);
        }

        pendingUri = imageUri;

        return pendingUri;
    }

    private Intent buildCameraIntent() {
        pendingUri = createImageUri(host.getActivity());

        // Null insert result gives a null intent, which takePhoto reports with a toast
        // instead of starting the camera.
        if (pendingUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app read the output URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);
            return intent;
        }

        return null;
    }

    /**
     * Gets the public Pictures directory and creates it if it is missing, ignoring whether mkdir
     * succeeds.
     */
    static File getPicturesDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!dir.exists())
            dir.mkdir();

        return dir;
    }

    private Intent buildPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private Intent buildGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The GET_CONTENT request allows the user to select more than one image.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        return intent;
    }

    private void showInvalidToast(Context context) {
        Toast.makeText(context.getApplicationContext(), "无效的图片", Toast.LENGTH_SHORT).show();
    }

    public Uri getPendingUri() {
        return pendingUri;
    }

    /**
     * Request code REQUEST_PHOTO is shared by pick, multi-pick and camera, so results cannot be
     * told apart by code alone.
     */
    public void pickImage(Activity activity) {
        pickImageForResult(activity, AppContext.REQUEST_PHOTO);
    }

    /**
     * If no activity handles the intent, the user sees the toast instead of a crash.
     */
    public void pickImageForResult(Activity fragment, int requestCode) {
        try {
            fragment.startActivityForResult(buildPickIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            showInvalidToast(fragment);
        }
    }

    public void pickMultipleImages(Activity fragment) {
        pickMultipleImagesForResult(fragment, AppContext.REQUEST_PHOTO);
    }

    public void pickMultipleImagesForResult(Activity fragment, int requestCode) {
        try {
            fragment.startActivityForResult(buildGalleryIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            showInvalidToast(fragment);
        }
    }

    /**
     * Reports failure with a toast when no capture URI can be made or no camera activity exists;
     * on success, getPendingUri returns the output location afterwards.
     */
    public void takePhoto(Activity fragment) {
        try {
            Intent intent = buildCameraIntent();
            if (intent == null) {
                showInvalidToast(fragment);
                return;
            }
            fragment.startActivityForResult(intent, AppContext.REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            showInvalidToast(fragment);
        }
    }
}
