/*
 * Shows one KProgressHUD loading dialog at a time, held in a static field shared by every
 * instance, so any instance's dismiss closes it. show does nothing while a dialog is up, so a
 * second call does not change the message. Options given to show are merged with the static
 * defaults, and the given object is changed in place: style -1 and a null custom view are taken
 * from the defaults, and cancellable is taken from the defaults unless it was set explicitly. With
 * no options at all, the dialog is a non-cancellable spinner.
 */
package max.main.manager;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.kaopiz.kprogresshud.KProgressHUD;

import max.main.AppContext;
import app.files.TextUtils;

public class LoadingManager {
	
    private static KProgressHUD progressDialog;
    private static LoadingOptions defaultOptions;
    
	public static LoadingOptions getDefaultOptions() {
		return LoadingManager.defaultOptions;
	}
	
    public static LoadingManager create() {
        return new LoadingManager();
    }
    
    /**
     * Detaches the default options' custom view from its parent after dismissal, because a View
     * can only have one parent and the next dialog adds the same view again.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            LoadingOptions defaultOptions = getDefaultOptions();
            if (defaultOptions != null) {
	            View customView = defaultOptions.getCustomView();
	            if (customView != null) {
	                if (customView.getParent() != null) {
	                    ((ViewGroup) customView.getParent()).removeAllViews();
	                }
	            }
            }
            progressDialog = null;
        }
    }

    public static void setDefaultOptions(LoadingOptions defaultOptions) {
        LoadingManager.defaultOptions = defaultOptions;
    }
    
    public void dismiss() {
        if (progressDialog != null) {
            dismissDialog();
        }
    }
    public void show(AppContext host, String message, LoadingOptions options) {
        if(progressDialog == null) {
	        progressDialog = KProgressHUD.create(host.getContext());
	        final KProgressHUD shownDialog = progressDialog;
	        // Clears the static dialog on any dismissal of this dialog while it is still the current
	        // one, including a user cancel, so the next show() builds a new one.
	        progressDialog.o(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface dialog) {
	                if (progressDialog == shownDialog) {
	                    LoadingManager.this.dismissDialog();
	                }
	            }
	        });
	
            // Style -1 and a null custom view mean not set, so these are filled from the defaults.
            if (options == null) {
                options = LoadingManager.getDefaultOptions();
            } else {
                LoadingOptions defaultOptions = LoadingManager.getDefaultOptions();
                if (defaultOptions != null) {
                    if (options.getStyle() == -1)
                        options.setStyle(defaultOptions.getStyle());
                    if (options.getCustomView() == null)
                        options.setCustomView(defaultOptions.getCustomView());

                    if (!options.isCancellableSet())
                        options.setCancellable(defaultOptions.isCancellable());
                }
            }
	
	        if (options != null) {
	        	progressDialog.setCancellable(options.isCancellable());
	            
	            if (options.getCustomView() != null) {
	                progressDialog.setCustomView(options.getCustomView());
	            } else {
	                progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
	            }
	            
	            // A style of 0 or more is passed to setAnimationSpeed; -1, which means not set,
	            // skips the call.
	            if (options.getStyle() >= 0) {
	                progressDialog.setAnimationSpeed(options.getStyle());
	            }

	            progressDialog.p(options.isAnimated());
	        } else {
	        	progressDialog.setCancellable(false);
	        	progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
	        }
	
	        // A null or empty message leaves the dialog without a label.
	        if (!TextUtils.isEmpty(message)) {
	        	progressDialog.setLabel(message);
	        }
	        
	        progressDialog.show();
        }
    }

    /**
     * Settings for one loading dialog, where style -1 means not set and cancellableSet records
     * whether setCancellable was called, so that false can be told apart from not set.
     */
    public static class LoadingOptions {
        private int style = -1;
        private View customView;
        private boolean cancellableSet = false;
        private boolean cancellable;
        private boolean animated = false;

        public int getStyle() {
            return style;
        }

        public View getCustomView() {
            return customView;
        }

        public boolean isCancellable() {
            return cancellable;
        }

        public boolean isCancellableSet() {
            return cancellableSet;
        }

        public boolean isAnimated() {
            return animated;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setCancellable(boolean cancellable) {
        	this.cancellableSet = true;
            this.cancellable = cancellable;
        }

        public void setCustomView(View customView) {
            this.customView = customView;
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }
    }
}
