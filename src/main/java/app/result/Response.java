/*
 * Carries one outcome to a ResultCallback: a data object, a message, an integer code where 1 is
 * success, 0 empty and -1 error, and a cached flag. The static factories fill absent data and
 * message with empty strings, so only create can leave them null.
 */
package app.result;

public class Response {

    Object data;
    String message;
    int code;
    /**
     * Set directly by successWithDataCached because there is no setter; every other factory leaves
     * it false.
     */
    boolean cached;

    public Response() {
        cached = false;
    }

    public static Response create (Object data, String message, int code) {
        Response store = new Response();
        store.setData(data);
        store.setMessage(message);
        store.setCode(code);
        return store;
    }

    public static Response empty () {
        return Response.create("", "", 0);
    }

    public static Response ofMessage (String message) {
        return Response.create("", message, 0);
    }

    public static Response success () {
        return Response.create("", "", 1);
    }

    public static Response successWithMessage (String message) {
        return Response.create("", message, 1);
    }

    public static Response successWithData (Object data) {
        return Response.create(data, "", 1);
    }

    public static Response successWithDataCached (Object data, boolean cached) {
        Response response = Response.create(data, "", 1);
        response.cached = cached;
        return response;
    }

    public static Response error (String message) {
        return Response.create("", message, -1);
    }

    public String getMessage() {
        return message;
    }

    /**
     * The Class argument only fixes the return type. The cast is unchecked, so a wrong type fails
     * where the caller uses the result.
     */
    public <T> T getData (Class<T> classObject) {
        return (T) data;
    }

    public boolean isCached () {
        return cached;
    }

    public boolean isEmpty() {
        return code == 0;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isError() {
        return code == -1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
