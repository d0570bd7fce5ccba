/*
 * Turns an API answer's text into a code, a message and a raw data value, then converts that data
 * on demand into models, lists or plain values through BaseModel. parse is the only way to build
 * one. load reads stored text back through the AppContext's prop store and saveCache writes the
 * kept text under a key, so a cached answer parses exactly like a fresh one. The fields are
 * package-private and are set only in parse.
 */
package app.api;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

import base.BaseModel;
import max.main.AppContext;

/**
 * One API answer, {"code":1,"msg":"...","data":...}: code 1 is success, anything else a failure
 * whose msg says why. data is mapped onto models through BaseModel: getModel/getData give one
 * model (data an object), getList and getValue a list (data an array).
 */
public class ApiResult {

    /**
     * Passed to the BaseModel conversions and used for prop storage.
     */
    AppContext max;
    /**
     * Null when parsed with persistent false, which makes saveCache do nothing.
     */
    String json;
    int code;
    String message;
    Object data;

    ApiResult(AppContext max) {
        this.max = max;
    }

    public static ApiResult parse(AppContext max, String json) {
        return parse(max, true, json);
    }

    /**
     * persistent: whether the answer's text is kept, so that {@link #saveCache(String)} can store
     * it. Text that is not a JSON object gives a failed result.
     */
    public static ApiResult parse(AppContext max, boolean persistent, String json) {
        ApiResult result = new ApiResult(max);
        if (persistent) {
            result.json = json;
        }
        // Blank or null text yields code 0, so isSuccess is false, with an empty message.
        if (json == null || json.trim().length() == 0) {
            result.message = "";
            return result;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (!(value instanceof JSONObject)) {
                result.message = "数据格式错误";
                return result;
            }
            JSONObject object = (JSONObject) value;
            // A missing or non-numeric code becomes 0, so only an explicit 1 counts as success.
            result.code = object.optInt("code", 0);
            // A JSON null msg gives "" instead of the text "null" that optString would return.
            result.message = object.isNull("msg") ? "" : object.optString("msg", "");
            // Kept as org.json gives it: a JSONObject, a JSONArray, a scalar, JSONObject.NULL, or
            // Java null when the key is absent.
            result.data = object.opt("data");
        } catch (Exception e) {
            result.code = 0;
            result.message = "数据格式错误";
        }
        return result;
    }

    /**
     * The answer stored under the key (an empty, failed result when nothing is stored).
     */
    public static ApiResult load(AppContext max, String key) {
        return parse(max, max.prop(key, String.class));
    }

    public static ApiResult fromCache(AppContext max, String key) {
        return load(max, key);
    }

    public void saveCache(String key) {
        if (json != null) {
            max.prop(key, json);
        }
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same as {@link #getModel(Class)}.
     */
    public <T> T getData(Class<T> type) {
        return getModel(type);
    }

    /**
     * data as one value of the type: a model filled from a data object, or a String/number/boolean.
     * Null when data does not have that shape.
     */
    public <T> T getModel(Class<T> type) {
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        if (data instanceof JSONObject && BaseModel.class.isAssignableFrom(type)) {
            return BaseModel.fromJson(max, (JSONObject) data, type);
        }
        if (data instanceof JSONArray || data instanceof JSONObject) {
            // A non-model type gets the raw JSONObject or JSONArray only when the type accepts it,
            // for example getModel(JSONArray.class) on array data.
            return type.isInstance(data) ? type.cast(data) : null;
        }
        // A scalar such as 5 or "abc" is wrapped in a one-element array so that fromJsonArray does
        // the conversion, and its first element is the result.
        List<T> single = BaseModel.fromJsonArray(max, new JSONArray().put(data), type);
        return single.get(0);
    }

    /**
     * data as a list of the type (a data array, one element per entry). A data object gives a list
     * of that one model; anything else an empty list.
     */
    public <T> List<T> getList(Class<T> type) {
        if (data instanceof JSONArray) {
            return BaseModel.fromJsonArray(max, (JSONArray) data, type);
        }
        List<T> list = new ArrayList<T>();
        if (data instanceof JSONObject) {
            // getModel can return null here for a non-model type, so the list may hold a single
            // null.
            list.add(getModel(type));
        }
        return list;
    }

    /**
     * The list form ApiClient delivers to list screens: same as {@link #getList(Class)}.
     */
    public List getValue(Class type) {
        return getList(type);
    }
}
