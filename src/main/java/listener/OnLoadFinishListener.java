/*
 * Callback with the loaded block's UI element and whether loading succeeded.
 */
package listener;

import max.main.UiElement;

/**
 * Told when a home block has finished loading.
 */
public interface OnLoadFinishListener {
    void onLoadFinish(UiElement element, boolean success);
}
