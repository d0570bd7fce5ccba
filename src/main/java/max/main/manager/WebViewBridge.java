package max.main.manager;

import android.webkit.JavascriptInterface;

import max.main.AppContext;

/**
 * Methods callable from page script; each registers an event listener and fires the event, so the
 * UI action runs through the event manager rather than directly on the script-calling thread.
 */
public abstract class WebViewBridge {
	
	protected AppContext max;
	
	public WebViewBridge(AppContext max) {
		this.max = max;
	}
	
	@JavascriptInterface
	public void closeLoading() {
		// The listener for this name is set again on every call, capturing the latest message
		// before firing.
		this.max.setEvent("webview_closeLoading", new EventManager.Listener() {
			@Override
			public void onEvent(EventManager.Event event) {
				max.closeLoading();
			}
		});
		max.fireEvent("webview_closeLoading", true);
	}
	
	@JavascriptInterface
	public void openLoading() {
		this.max.setEvent("webview_openLoading", new EventManager.Listener() {
			@Override
			public void onEvent(EventManager.Event event) {
				max.openLoading();
			}
		});
		max.fireEvent("webview_openLoading", true);
	}
	
	@JavascriptInterface
	public void alert(final String message) {
		this.max.setEvent("webview_alert", new EventManager.Listener() {
			@Override
			public void onEvent(EventManager.Event event) {
				max.alert(message);
			}
		});
		max.fireEvent("webview_alert", true);
	}
	
	@JavascriptInterface
	public void toast(final String message) {
		this.max.setEvent("webview_toast", new EventManager.Listener() {
			@Override
			public void onEvent(EventManager.Event event) {
				max.toast(message);
			}
		});
		max.fireEvent("webview_toast", true);
	}
	
}
