/*
 * Builds link strings from ApiPaths.BASE and the signed-in user. No state is kept apart from the
 * context, which buildUrl uses to reach UserAuthManager for the current user.
 */
package app.service;

import com.valsanor.scanner.model.prop.UserModel;

import app.api.ApiPaths;
import max.main.AppContext;

/**
 * Builds the web links the app opens or shares.
 */
public class LinkManager {

    final AppContext client;

    LinkManager(AppContext client) {
        this.client = client;
    }

    public static LinkManager create(AppContext client) {
        return new LinkManager(client);
    }

    /** The page a "B&lt;type&gt;" banner opens: the server's VIP page of that type. */
    public String resolveUrl(String vipType) {
        // A null type gives an empty parameter, ending the address in "type=".
        return ApiPaths.BASE + "/web/vip?type=" + (vipType == null ? "" : vipType);
    }

    /** The share link with the sharing user's id added as uid; null stays null. */
    public String buildUrl(String url) {
        if (url == null) {
            return null;
        }
        UserModel user = UserAuthManager.create(client).getUser();
        // The URL comes back unchanged when no one is signed in, when the user has no id, or when
        // a uid parameter is already present, so a second call never adds a second uid.
        if (user == null || user.getId() == null || url.contains("uid=")) {
            return url;
        }
        // The separator depends on whether a query already exists: "/share" with user id 7 becomes
        // "/share?uid=7", and "/share?p=1" becomes "/share?p=1&uid=7".
        return url + (url.contains("?") ? "&" : "?") + "uid=" + user.getId();
    }
}
