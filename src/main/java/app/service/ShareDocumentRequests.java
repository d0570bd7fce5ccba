/*
 * Downloads a cloud document to a fixed local file, copies it under a time-stamped name into a
 * share folder in the cache directory, and hands it to the system share flow. shareDocument runs
 * the download and, on completion, calls copyToShareDir and then delivers the downloaded path. An
 * empty file URL ends with a missing-file message and no download.
 */
package app.service;

import app.callback.ResultCallback;
import app.download.ImageDownloader;
import app.file.FileShareUtil;
import app.file.FileUtil;
import app.model.FileModel;
import app.result.ApiClient;
import app.result.Response;
import max.main.AppContext;

import java.io.File;

public class ShareDocumentRequests extends ApiClient {

    public ShareDocumentRequests(AppContext client) {
        super(client);
    }

    public static ShareDocumentRequests create(AppContext client) {

        return new ShareDocumentRequests(client);
    }


    public void shareDocument(FileModel fileModel, ResultCallback callback) {

        String documentUrl = fileModel.getFileUrl();

        if (client.util().getStringHelper().isNotEmpty(documentUrl)) {
            // The name is fixed per type, so each share replaces the previous download. The old
            // file is deleted first so that the existence check after download reflects only this
            // download.
            String fileName = "share_document." + fileModel.getType().toLowerCase();

            String path = client.getContext().getExternalFilesDir("").getPath() + "/" + fileName;

            File shareFile = new File(path);

            if (shareFile.exists()) {
                shareFile.delete();
            }

            // Appending the current time makes each download URL distinct.
            ImageDownloader.create(client).download(fileModel.getFileUrl() + "?time=" + client.util().getTimeUtils().now(), fileName, new ResultCallback() {
                @Override
                public void onResult(Response response) {

                    // The response is not checked; the downloaded file must exist before sharing.
                    if (!shareFile.exists()) {
                        deliverMessage(callback, "文件不存在");
                        return;
                    }

                    copyToShareDir(path, fileModel.getName(), fileModel.getType().toLowerCase(), "分享文件", fileModel.getName());

                    deliverData(callback, path);

                }
            });

        } else {
            deliverMessage(callback, "文件不存在");
        }


    }


    public void copyToShareDir(String path, String fileName, String ext, String text, String subject) {

        String baseDir = client.dirCache();

        File shareDir = new File(baseDir + "/share_file/");

        // File.delete removes only an empty directory, so earlier copies can remain. mkdir then
        // makes sure the folder exists.
        shareDir.delete();

        shareDir.mkdir();

        //复制文件
        String outputFile = baseDir + "/share_file/" + fileName + "_" + client.util().getTimeUtils().now() + "." + ext;

        // For example, fileName report, ext docx and time T give share_file/report_T.docx under
        // the cache directory. The copy is skipped only when the source already is that path.
        if (!outputFile.equals(path)) {

            FileUtil.copyFile(path, outputFile);

        }


        FileShareUtil.shareFile(client.getContext(), new File(outputFile));
    }


}
