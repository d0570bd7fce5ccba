/*
 * Builds every server endpoint URL once, when the class loads, and keeps them in public static
 * fields, next to fixed upper-case document-type lists and a lower-case suffix filter. The static
 * block calls init(). init() trims trailing slashes from the configured base and office host, then
 * prefixes each template with the base plus "/api". Templates containing "{TOKEN}" rely on
 * ApiClient to substitute the token. Templates containing "%s" are filled positionally by
 * String.format. Calling init() again after changing the system properties reassigns all the URL
 * fields.
 */
package app.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The API server's URLs. init() reads the base URL from the system property "scanner.api.base"
 * (default http://127.0.0.1:8001) and builds every template from it; the office editor host comes
 * from "scanner.office.host" (default: the API base).
 *
 * Templates are formatted with StringHelper.format (String.format): each "%s" takes the caller's
 * arguments in the order they are passed. "{TOKEN}" is replaced by ApiClient.request with the
 * user's token; URLs sent through getAsync/postAsync keep it unreplaced, and the server ignores it.
 */
public class ApiPaths {

    /**
     * Holds the base with trailing slashes removed; AppManager appends "/web/agreement" to it
     * directly, outside the "/api" prefix.
     */
    public static String BASE;
    /**
     * Falls back to the already-trimmed base when the property is unset; no template built in
     * init() uses it.
     */
    public static String OFFICE_HOST;

    // account
    public static String LOGIN;
    public static String REGISTER;
    public static String PHONE_REGISTER;
    public static String REFRESH_TOKEN;
    public static String THIRD_USER_INFO;
    public static String USER_INFO;
    public static String USER_UPDATE;
    public static String USER_STATUS;
    public static String USER_CONFIG;
    // app config (AppManager) and avatar upload (UploadManager)
    public static String APP_CONFIG;
    public static String AVATAR_UPLOAD;
    // config
    public static String CONFIG;
    public static String CONFIG_BY_KEY;
    public static String SUMMARY;
    // articles and lessons
    public static String ARTICLE_DETAIL;
    public static String ARTICLE_DETAIL_LOGGED_IN;
    public static String ARTICLE_PAGE;
    public static String ARTICLE_QUERY;
    public static String ARTICLE_SEARCH;
    public static String ARTICLE_VIEW;
    public static String ARTICLE_SHARE;
    public static String CATEGORY_LIST;
    public static String ITEM_LIST;
    public static String LESSON;
    public static String LESSON_LOGIN;
    public static String VIDEO_SHARE;
    // posts and collections
    public static String POST_DETAIL;
    public static String POST_LIKE;
    public static String POST_REPORT;
    public static String COMMENT_LIST;
    // bookmarks and search
    public static String BOOKMARK_ADD;
    public static String SEARCH;
    public static String SEARCH_KEYS;
    // cloud files
    public static String CLOUD_FILE_CREATE;
    public static String CLOUD_FILE_DELETE;
    public static String CLOUD_FILE_DETAIL;
    public static String CLOUD_FILE_LIST;
    public static String CLOUD_FILE_SAVE;
    public static String CLOUD_SHEET_DETAIL;
    public static String EDITOR_OPEN;
    // uploads
    public static String FILE_UPLOAD;
    public static String IMAGE_UPLOAD;
    public static String THUMBNAIL_UPLOAD;
    public static String UPLOAD_SETTINGS;
    public static String PDF_URL_UPLOAD;
    // orders and payment
    public static String ORDER_ACTION;
    public static String ORDER_CREATE;
    public static String ORDER_DETAIL;
    public static String ORDER_LIST;
    public static String ORDER_PLACE;
    public static String ORDER_REFUND;
    public static String PAY_ACTION;
    public static String PRODUCT;
    public static String ADDRESS_LIST;
    public static String RECHARGE;
    public static String WALLET;
    // commission
    public static String AGENT_RECORDS;
    public static String COMMISSION_RECORDS;
    public static String COMMISSION_RULES;
    // sharing, tasks, feedback
    public static String SHARE_CREDIT;
    public static String SHARE_INFO;
    public static String TASK_DETAIL;
    public static String TASK_LIST;
    public static String FEEDBACK;

    // document types, upper case
    public static final List<String> EXCEL_TYPES = Collections.unmodifiableList(Arrays.asList("XLS", "XLSX", "CSV"));
    /**
     * An alias of the same list object, so EXCEL_EXTENSIONS == EXCEL_TYPES holds.
     */
    public static final List<String> EXCEL_EXTENSIONS = EXCEL_TYPES;
    public static final List<String> WORD_TYPES = Collections.unmodifiableList(Arrays.asList("DOC", "DOCX"));
    public static final List<String> PPT_TYPES = Collections.unmodifiableList(Arrays.asList("PPT", "PPTX"));
    public static final List<String> PDF_TYPES = Collections.unmodifiableList(Arrays.asList("PDF"));
    /**
     * Written out by hand rather than joined from the four groups, so a type added to a group must
     * also be added here and to FILE_FILTER.
     */
    public static final List<String> SUPPORTED_FILE_TYPES = Collections.unmodifiableList(Arrays.asList(
            "XLS", "XLSX", "CSV", "DOC", "DOCX", "PPT", "PPTX", "PDF"));
    /**
     * An alias of the same list object as SUPPORTED_FILE_TYPES.
     */
    public static final List<String> SUPPORTED_EXTENSIONS = SUPPORTED_FILE_TYPES;
    /** File picker filter (LFilePicker matches name suffixes). */
    public static final String[] FILE_FILTER = {".xls", ".xlsx", ".csv", ".doc", ".docx", ".ppt", ".pptx", ".pdf"};

    /**
     * Reassigns every URL field from the current system properties; the static fields are not
     * final so this can run more than once.
     */
    public static void init() {
        String base = System.getProperty("scanner.api.base", "http://127.0.0.1:8001");
        // Strips all trailing slashes, not just one: a value ending in "//" loses both, so
        // appending "/api" never produces a double slash. A value of only slashes becomes empty,
        // and every template then starts with "/api".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        BASE = base;
        // The default is the already-trimmed base, so the second loop changes nothing in that
        // case.
        String office = System.getProperty("scanner.office.host", base);
        while (office.endsWith("/")) {
            office = office.substring(0, office.length() - 1);
        }
        OFFICE_HOST = office;
        String api = base + "/api";
        // The marker is always appended after "?" or "&", so it forms its own query parameter.
        String tk = "token={TOKEN}";

        LOGIN = api + "/user/login?" + tk;
        REGISTER = api + "/user/register";
        // These three take the token, where present, as a "%s" argument instead of the marker, so
        // the caller passes it in the format arguments.
        PHONE_REGISTER = api + "/user/phone_register?device=%s";
        REFRESH_TOKEN = api + "/user/refresh_token?token=%s";
        THIRD_USER_INFO = api + "/user/session?token=%s&third_type=%s";
        // get() fills {TOKEN}; fetchUser(token) fills %s (auth) through getAsync
        USER_INFO = api + "/user/info?" + tk + "&auth=%s";
        USER_UPDATE = api + "/user/update?" + tk;
        USER_STATUS = api + "/vip/comments";
        // Formatted with three arguments in id, version, channel order. For example, ("7", "3",
        // "official") gives "/video/detail?id=7&version=3&channel=official&token={TOKEN}" after
        // the base.
        USER_CONFIG = api + "/video/detail?id=%s&version=%s&channel=%s&" + tk;
        APP_CONFIG = api + "/app/config";
        AVATAR_UPLOAD = api + "/upload/avatar?" + tk;

        // The same path and arguments as USER_CONFIG, without the token parameter.
        CONFIG = api + "/video/detail?id=%s&version=%s&channel=%s";
        CONFIG_BY_KEY = api + "/order/cancel?orderid=%s&" + tk;
        SUMMARY = api + "/order/summary";

        ARTICLE_DETAIL = api + "/article/detail?id=%s&version=%s&channel=%s";
        ARTICLE_DETAIL_LOGGED_IN = api + "/article/detail?id=%s&version=%s&channel=%s&" + tk;
        ARTICLE_PAGE = api + "/article/page?page=%s&limit=%s&category=%s";
        ARTICLE_QUERY = api + "/article/recommend?sub=%s&category=%s";
        // Takes five arguments: page, limit, category, state, name. String.format does not
        // URL-encode, so a name containing "&" or spaces must be encoded by the caller first.
        ARTICLE_SEARCH = api + "/article/search?page=%s&limit=%s&category=%s&state=%s&name=%s";
        ARTICLE_VIEW = api + "/article/view?id=%s";
        ARTICLE_SHARE = api + "/share/article?id=%s&" + tk;
        CATEGORY_LIST = api + "/category/list?ids=%s&version=%s&channel=%s";
        ITEM_LIST = api + "/item/list?type=%s";
        LESSON = api + "/lesson/detail?id=%s&version=%s&app=%s";
        LESSON_LOGIN = api + "/lesson/detail?id=%s&version=%s&app=%s&" + tk;
        VIDEO_SHARE = api + "/share/lesson?id=%s&" + tk;

        POST_DETAIL = api + "/post/unlock?" + tk;
        POST_LIKE = api + "/post/collect?" + tk;
        POST_REPORT = api + "/post/uncollect?" + tk;
        // Takes page then limit; the token marker follows them.
        COMMENT_LIST = api + "/post/collections?page=%s&limit=%s&" + tk;

        BOOKMARK_ADD = api + "/bookmark/add";
        SEARCH = api + "/search?keyword=%s";
        SEARCH_KEYS = api + "/search/keys";

        CLOUD_FILE_CREATE = api + "/cloud/rename?id=%s&" + tk;
        // Takes a single "%s" for ids, so several ids must be joined into one string before
        // formatting.
        CLOUD_FILE_DELETE = api + "/cloud/delete?ids=%s&" + tk;
        CLOUD_FILE_DETAIL = api + "/cloud/detail?id=%s&" + tk;
        CLOUD_FILE_LIST = api + "/cloud/list?page=%s&limit=%s&" + tk;
        CLOUD_FILE_SAVE = api + "/cloud/save?" + tk;
        CLOUD_SHEET_DETAIL = api + "/cloud/free?key=%s&" + tk;
        EDITOR_OPEN = api + "/editor/open?flag=%s&" + tk;

        FILE_UPLOAD = api + "/upload/file?" + tk;
        IMAGE_UPLOAD = api + "/upload/image?" + tk;
        THUMBNAIL_UPLOAD = api + "/upload/thumbnail?" + tk;
        UPLOAD_SETTINGS = api + "/ocr/buy?" + tk;
        PDF_URL_UPLOAD = api + "/cloud/to_pdf?type=%s&" + tk;

        ORDER_ACTION = api + "/coin/exchange?" + tk;
        ORDER_CREATE = api + "/order/recharge?" + tk;
        ORDER_DETAIL = api + "/order/detail?orderid=%s";
        // formatted (page, limit): the user's orders; unformatted: the VIP plans
        ORDER_LIST = api + "/order/list?page=%s&limit=%s&" + tk;
        ORDER_PLACE = api + "/order/agent?" + tk;
        ORDER_REFUND = api + "/order/vip?" + tk;
        PAY_ACTION = api + "/coin/exchange_vip?" + tk;
        PRODUCT = api + "/commission/product";
        ADDRESS_LIST = api + "/recharge/options";
        RECHARGE = api + "/commission/withdraw?" + tk;
        WALLET = api + "/commission/wallet?" + tk;

        // Takes four arguments in order page, level1, level2, limit; limit comes last here, unlike
        // the page/limit templates.
        AGENT_RECORDS = api + "/commission/customers?page=%s&level1=%s&level2=%s&limit=%s&" + tk;
        COMMISSION_RECORDS = api + "/commission/records?page=%s&limit=%s&" + tk;
        COMMISSION_RULES = api + "/commission/rules";

        SHARE_CREDIT = api + "/share/credit?id=%s&" + tk;
        // Carries no token; uid and type are the only arguments.
        SHARE_INFO = api + "/share/info?uid=%s&type=%s";
        TASK_DETAIL = api + "/task/finish?action=%s&" + tk;
        TASK_LIST = api + "/task/list?type=%s&" + tk;
        FEEDBACK = api + "/feedback?app=%s&" + tk;
    }

    static {
        // Runs once on first use of the class, so the system properties must be set before
        // ApiPaths is first touched.
        init();
    }
}
