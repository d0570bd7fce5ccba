/*
 * Fetches task definitions from the server, either one task by key or a list by numeric level
 * type. fetchLevels unwraps two layers of success: the transport response and the ApiResult
 * carried in its data. It hides the task whose action is "store_grade" unless the app config says
 * store review is supported.
 */
package app.service;

import app.api.ApiResult;
import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.model.AppConfigModel;
import app.model.TaskModel;
import app.result.ApiClient;
import app.result.Response;
import com.valsanor.scanner.manager.app.AppManager;
import java.util.List;
import max.main.AppContext;

public class StoreGradeLoader extends ApiClient {

    public StoreGradeLoader(AppContext client) {
        super(client);

        UserAuthManager.create(client);
    }

    public static StoreGradeLoader create(AppContext client) {
        return new StoreGradeLoader(client);
    }

    /**
     * Formats the key into the task-detail path and hands the whole response to deliverSearch
     * without inspecting it.
     */
    public void fetchByKey(String key, ResultCallback resultCallback) {
        String url = client.util().getStringHelper().format(ApiPaths.TASK_DETAIL, key);
        get(url, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                deliverSearch(resultCallback, response);
            }
        });
    }

    public void loadStoreGrade(ResultCallback callback) {
        fetchByKey("store_grade", callback);
    }

    void fetchLevels(int type, ResultCallback callback) {
        String url = client.util().getStringHelper().format(ApiPaths.TASK_LIST, type);
        get(url, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                // A failure at either layer becomes a message: the transport's message in the
                // outer else, the server's in the inner one.
                if (response.isSuccess()) {
                    ApiResult apiResult = response.getData(ApiResult.class);
                    if (apiResult.isSuccess()) {
                        List<TaskModel> tasks = apiResult.getList(TaskModel.class);
                        AppConfigModel configModel = AppManager.instance(client).getAppConfig();
                        // A missing config counts as unsupported, so the task is hidden. Only one
                        // matching task is removed, because the loop keeps the last task with that
                        // action.
                        if (configModel == null || !configModel.isSupportAppStoreReview()) {
                            TaskModel remove = null;
                            for (TaskModel taskModel : tasks) {
                                if (taskModel.getAction().equals("store_grade")) {
                                    remove = taskModel;
                                }
                            }
                            if (remove != null) {
                                tasks.remove(remove);
                            }
                        }
                        deliverData(callback, tasks);
                    } else {
                        deliverMessage(callback, apiResult.getMessage());
                    }
                } else {
                    deliverMessage(callback, response.getMessage());
                }
            }
        });
    }

    public void loadLevelThree(ResultCallback callback) {
        fetchLevels(3, callback);
    }

    public void loadLevelOne(ResultCallback callback) {
        fetchLevels(1, callback);
    }
}
