/*
 * Holds the App instance for process-wide services; getProxyUrl returns its argument unchanged, so
 * callers receive the original video URL.
 */
package component;

import com.valsanor.scanner.app.App;

/**
 * Process-wide services of the application. Videos are played straight from their URL: the
 * "accelerate" (cache) setting has no local proxy behind it, so the proxy URL is the URL itself.
 */
public class AppComponent {

    final App app;

    public AppComponent(App app) {
        this.app = app;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
