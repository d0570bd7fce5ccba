/*
 * Manages documents in the cloud store: validating and saving new files, uploading local or
 * template files, listing, reading, creating and deleting cloud files, and opening the editor for
 * a saved file. The upload flows build a CloudFileModel with a name, an upper-case type and the
 * current time. The file is then read and base64-encoded through the task executor and passed to
 * saveDocument, which adds a data-URI prefix and posts it. Finally the editor opens on the
 * returned id. Template opening first refreshes the three template URLs from the app config, then
 * downloads the chosen template into a local folder or reuses the copy already there.
 */
package app.service;

import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.OfficeEditActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.StatisticsManager;

import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.download.ImageDownloader;
import app.file.FileUtil;
import app.model.FileModel;
import app.model.FreeFlagModel;
import app.model.AppConfigModel;
import app.model.IdModel;
import app.request.CloudFileModel;
import app.request.CreateDocumentModel;
import app.result.ApiClient;
import app.result.Response;
import app.util.StringHelper;
import app.util.TaskExecutor;
import max.main.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class CloudDocumentRequests extends ApiClient {

    /**
     * These are the default blank-template locations. fetchTemplateUrls overwrites each one with
     * the config value when that value is non-empty, and the new value stays on this instance.
     */
    String sheetTemplateUrl = "http://cdn.example/upload/20220721/37c19f5774d85016011681b42178bc89.xlsx";
    String docTemplateUrl = "http://cdn.example/upload/20220721/60f1e171552aabf40f9f096b6948dbbe.docx";
    String slideTemplateUrl = "http://cdn.example/upload/20220721/cad1c88dc7a9c2056860d58c8db2eeb1.pptx";

    public CloudDocumentRequests(AppContext client) {
        super(client);
    }

    public static CloudDocumentRequests create(AppContext client) {

        return new CloudDocumentRequests(client);
    }

    public void openExcelEditor() {

        requestEditor("open_excel");

    }

    public void requestEditor(String flag) {

        String url = client.util().getStringHelper().format(ApiPaths.EDITOR_OPEN, flag);

        get(url, new ResultCallback() {
            @Override
            public void onResult(Response response) {

            }
        });

    }

    public void saveDocument(CloudFileModel fileModel, ResultCallback callback) {

        // The checks run in the order name, type, supported type. The first one that fails returns
        // a message without sending anything.
        if (client.util().getStringHelper().isEmpty(fileModel.getName())) {

            deliverMessage(callback, "请输入名称");
            return;
        }

        if (client.util().getStringHelper().isEmpty(fileModel.getType())) {

            deliverMessage(callback, "请选择文件类型");
            return;
        }

        // The type is upper-cased before the lookup, so lower-case input such as xlsx is matched
        // as XLSX.
        if (ApiPaths.SUPPORTED_FILE_TYPES.contains(fileModel.getType().toUpperCase()) == false) {
            deliverMessage(callback, "无法识别文件类型");
            return;
        }


        String url = ApiPaths.CLOUD_FILE_SAVE;

        // Wraps bare base64 as a data URI; for example, type XLSX gives
        // data:excel/xlsx;base64,<content>. The model is changed in place, so its file field must
        // still hold bare base64 when passed in.
        if (client.util().getStringHelper().isNotEmpty(fileModel.getFile())) {
            fileModel.setFile("data:excel/" + fileModel.getType().toLowerCase() + ";base64," + fileModel.getFile());
        }


        post(url, fileModel.toParams(), new ResultCallback() {
            @Override
            public void onResult(Response response) {

                // The reply is decoded as an IdModel, whose id the upload flows use to open the
                // editor.
                dispatchModel(callback, IdModel.class, response);

            }
        });

    }

    void uploadFile(String path, String name, ResultCallback callback) {

        File file = new File(path);

        CloudFileModel fileModel = new CloudFileModel(client);
        fileModel.setName(name);
        // The type comes from the file's extension, upper-cased to match the form saveDocument
        // checks against.
        fileModel.setType(FileUtil.getExtension(file.getName()).toUpperCase());


        fileModel.setTime(client.util().getTimeUtils().now());

        // UploadTask reads and encodes the file, then saves the model and finishes through
        // UploadResultCallback, which closes the loading indicator.
        client.util().getTaskExecutor().execute(new UploadTask(this, path, fileModel, callback));

    }


    public void openTemplate(String templateUrl, String templateName, ResultCallback callback) {

        // Templates live in excel_template under the app's external files directory, and mkdir
        // creates only that last folder.
        String baseDir = client.getContext().getExternalFilesDir("").getPath() + "/excel_template";

        // The file name is the text after the last slash of the URL. For example, .../abc.xlsx
        // gives abc.xlsx, so a template is downloaded once per file name and reused on later
        // calls.
        String fileName = templateUrl.substring(templateUrl.lastIndexOf('/') + 1);

        File shareDir = new File(baseDir);

        if (shareDir.exists() == false) {
            shareDir.mkdir();
        }

        String path = baseDir + "/" + fileName;

        File templateFile = new File(path);
        // A stored template is uploaded straight away, and the loading indicator stays open until
        // UploadResultCallback closes it.
        if (templateFile.exists()) {
            client.openLoading();
            StatisticsManager.getInstance(client).onEvent("4011", "打开模板");
            uploadFile(path, templateName, callback);
        } else {

            client.openLoading();

            // The download reply is not inspected and loading is closed before the upload. If no
            // file landed at path, UploadTask's read returns null and the flow ends with its
            // failure toast.
            ImageDownloader.create(client).download(templateUrl, "excel_template/" + fileName, new ResultCallback() {

                @Override
                public void onResult(Response response) {


                    client.closeLoading();

                    StatisticsManager.getInstance(client).onEvent("4011", "打开模板");

                    uploadFile(path, templateName, callback);

                }
            });
        }


    }


    public void fetchTemplateUrls(String type, ResultCallback callback) {

        client.openLoading();


        // Template URLs are refreshed from the config first. When loading fails or returns no
        // model, the current values are kept and the template is still opened.
        AppManager.instance(client).loadConfig(true, new ResultCallback() {
            @Override
            public void onResult(Response response) {

                if (response.isSuccess()) {

                    AppConfigModel appModel = response.getData(AppConfigModel.class);

                    if (appModel != null) {

                        if (client.util().getStringHelper().isNotEmpty(appModel.getEmptyExcelUrl())) {

                            sheetTemplateUrl = appModel.getEmptyExcelUrl();
                        }


                        if (client.util().getStringHelper().isNotEmpty(appModel.getEmptyWordUrl())) {

                            docTemplateUrl = appModel.getEmptyWordUrl();
                        }

                        if (client.util().getStringHelper().isNotEmpty(appModel.getEmptyPptUrl())) {

                            slideTemplateUrl = appModel.getEmptyPptUrl();
                        }

                    }
                }


                // The type codes are p for the presentation template, w for the document one and s
                // for the sheet one. Any other code returns an unknown-type message.
                if (type.equals("p")) {
                    openTemplate(slideTemplateUrl, "空白演示", callback);
                } else if (type.equals("w")) {
                    openTemplate(docTemplateUrl, "空文档", callback);
                } else if (type.equals("s")) {
                    openTemplate(sheetTemplateUrl, "空表格", callback);
                } else {

                    deliverMessage(callback, "未知类型");
                }
            }
        });

    }


    public void deleteFiles(List<String> fileIds, ResultCallback callback) {

        // IDs are joined with commas into one URL parameter; for example, [a, b, c] becomes a,b,c.
        String url = client.util().getStringHelper().format(ApiPaths.CLOUD_FILE_DELETE, StringHelper.getInstance().join(fileIds, ","));

        get(url, new ResultCallback() {
            @Override
            public void onResult(Response response) {

                deliverSearch(callback, response);

            }
        });

    }


    public void loadCloudSheet(String cloudId, ResultCallback callback) {

        String url = client.util().getStringHelper().format(ApiPaths.CLOUD_SHEET_DETAIL, cloudId);

        // Passes false as the request flag and true as the delivery flag, and reads no cache
        // beforehand.
        getWithFlag(url, false, new ResultCallback() {
            @Override
            public void onResult(Response response) {

                dispatchModelFlagged(callback, FreeFlagModel.class, true, response);

            }
        });


    }


    public void loadDocumentList(int page, int pageSize, boolean hasCache, ResultCallback callback) {

        String url = client.util().getStringHelper().format(ApiPaths.CLOUD_FILE_LIST, page, pageSize);

        boolean hasInnerCache = false;
        if (hasCache) {
            hasInnerCache = tryDeliverData(callback, FileModel.class, url);
        }

        boolean finalHasInnerCache = hasInnerCache;
        // hasCache also serves as getWithFlag's flag, and the delivery flag is true only when no
        // cached list was delivered.
        getWithFlag(url, hasCache, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                dispatchResultFlagged(callback, FileModel.class, !finalHasInnerCache, response);
            }
        });


    }

    public void loadCloudDocumentCached(String documentId, boolean hasCache, ResultCallback callback) {

        // Always passes true for updateCache.
        loadCloudDocument(documentId, hasCache, true, callback);

    }


    public void loadCloudDocument(String docId, boolean hasCache, boolean updateCache, ResultCallback callback) {

        String url = client.util().getStringHelper().format(ApiPaths.CLOUD_FILE_DETAIL, docId);

        boolean hasInnerCache = false;
        if (hasCache) {
            hasInnerCache = tryDeliverInstance(callback, FileModel.class, url);
        }

        boolean finalHasInnerCache = hasInnerCache;
        // hasCache controls only the local read, while updateCache is the value getWithFlag
        // receives.
        getWithFlag(url, updateCache, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                dispatchModelFlagged(callback, FileModel.class, !finalHasInnerCache, response);
            }
        });

    }


    public void createDocument(String parentId, String fileName, String fileType, ResultCallback callback) {

        // parentId goes in the URL, while the name and type go in the posted body.
        String url = client.util().getStringHelper().format(ApiPaths.CLOUD_FILE_CREATE, parentId);

        CreateDocumentModel model = new CreateDocumentModel(client);

        model.setName(fileName);
        model.setType(fileType);


        post(url, model.toParams(), new ResultCallback() {
            @Override
            public void onResult(Response response) {

                deliverSearch(callback, response);
            }
        });

    }


    public void openLocalFile(String path) {

        // requireLogin gates everything, and the upload itself runs only from the Runnable handed
        // to the activity's checkExcelFreeUse with the open_excel key.
        if (UserAuthManager.create(client).requireLogin()) {
            client.<BaseFeatureActivity>getActivity(BaseFeatureActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {

                    uploadLocalFile(path);

                }
            }, "open_excel", false, "开通VIP才可以上传到云表格中并打开编辑！");
        }
    }

    /**
     * This is the inline counterpart of uploadFile, UploadTask and UploadResultCallback, with no
     * caller callback. Name and type come from the path, and the outcome either opens the editor
     * or shows a toast.
     */
    void uploadLocalFile(String path) {

        String ext = FileUtil.getExtension(path).toUpperCase();

        String name = FileUtil.getNameWithoutExtension(path);

        CloudFileModel fileModel = new CloudFileModel(client);
        fileModel.setName(name);
        fileModel.setType(ext);


        fileModel.setTime(client.util().getTimeUtils().now());

        client.openLoading();

        client.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {
                // Returns null when the file cannot be opened, and onFinish treats null as a read
                // failure.
                FileInputStream in = null;
                try {
                    in = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }

                // file content as base64 text
                return client.util().getBase64Codec().encode(client.util().getImageBytes().readBytes(in));

            }

            @Override
            public void onFinish(Object result) {

                if (result != null) {

                    fileModel.setFile((String) result);

                    CloudDocumentRequests.create(client).saveDocument(fileModel, new ResultCallback() {
                        @Override
                        public void onResult(Response response) {

                            if (response.isSuccess()) {
                                client.closeLoading();
                                // The editor opens 200 ms after the loading indicator closes
                                // rather than at once.
                                client.util().getTaskExecutor().postDelayed(200L, new TaskExecutor.DelayCallback() {
                                    @Override
                                    public void onFinish() {

                                        OfficeEditActivity.openCloudId(response.getData(IdModel.class).getId());
                                    }
                                });
                            } else {
                                client.toast(response.getMessage());
                                client.closeLoading();
                            }
                        }
                    });
                } else {
                    client.toast("文件解析失败");
                    client.closeLoading();
                }
            }
        });


    }


}
