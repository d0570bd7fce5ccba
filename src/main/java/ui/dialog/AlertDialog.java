/*
 * Builds an alert dialog from an inflated layout with a title, a message or custom view, and up to
 * three buttons. The builder stores texts and listeners. create() uses which texts are null to
 * decide which buttons and divider lines to hide and which single-button background to use. It
 * wires each visible button either to its listener or to a plain dismiss. The dialog ignores the
 * back key and outside touches, so it closes only when dismissed in code, such as by a default
 * button handler.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import max.main.R;

/**
 * 自定义UIalert样式 <br>
 * */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}

// 屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press on its down event so Dialog never sees it; other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class AlertDialogBuilder {

		/**
		 * Fields stay null until set, and create() reads a null text as a signal to hide that
		 * button.
		 */
		private Context					context;
		private String					title;
		private String					message;
		private String					cancelText;
		private String					confirmText;
		private String					neutralText;
		private View customView;
		private DialogInterface.OnClickListener	cancelListener;
		private DialogInterface.OnClickListener	confirmListener;
		private DialogInterface.OnClickListener	neutralListener;

		public AlertDialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Each call inflates a fresh layout and creates a new dialog, so one builder can produce
		 * several dialogs.
		 */
		public AlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final AlertDialog dialog = new AlertDialog(context, R.style.ui_alert_style);
			// Inflated with no parent, so its layout params come from addContentView below.
			View layout = inflater.inflate(R.layout.dialog_uialert, null);
			dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView)layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
			// With a null or blank title, the message is centred both ways instead of keeping its
			// layout gravity.
			if(title==null||title.trim().length()==0 )
				((TextView)layout.findViewById(R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			
			// 如果任一按钮的文字为空，则隐藏中间按钮
			if (neutralText == null || confirmText == null || cancelText == null) {
				layout.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
				layout.findViewById(R.id.single_line).setVisibility(View.GONE);
			} else {
				((Button) layout.findViewById(R.id.confirm_btn)).setText(confirmText);
				// A given neutral listener replaces dismissal, so the dialog stays open unless the
				// listener dismisses it; the same holds for the confirm and cancel buttons below.
				if (neutralListener != null) {
					layout.findViewById(R.id.neutral_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				} else {
					layout.findViewById(R.id.neutral_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}

			// set the confirm button
			if (confirmText != null) {
				((Button) layout.findViewById(R.id.confirm_btn)).setText(confirmText);
				if (confirmListener != null) {
					layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else {
					layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				// Without confirm text, the confirm button and the second_line divider are hidden
				// and cancel takes the single-button background. The cancel branch below mirrors
				// this, so with both texts null no button is shown.
				layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
				layout.findViewById(R.id.second_line).setVisibility(View.GONE);
				layout.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.uialert_single_button_select);
			}

			// set the cancel button
			if (cancelText != null) {
				((Button) layout.findViewById(R.id.cancel_btn)).setText(cancelText);
				if (cancelListener != null) {
					layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else {
					layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
				layout.findViewById(R.id.second_line).setVisibility(View.GONE);
				layout.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.uialert_single_button_select);
			}
			// 显示message或者显示自定义的View
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			} else if (customView != null) {
				((RelativeLayout) layout.findViewById(R.id.messageBox)).removeAllViews();
				((RelativeLayout) layout.findViewById(R.id.messageBox)).addView(customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public AlertDialogBuilder setMessage(String message) {
			// A non-null message takes precedence over customView in create().
			this.message = message;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 * 
		 * @param cancelText
		 * @return
		 */
		public AlertDialogBuilder setNegativeButton(String cancelText, DialogInterface.OnClickListener listener) {
			// Passing null text hides the cancel button; a null listener makes it simply dismiss.
			this.cancelText = cancelText;
			this.cancelListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 * 
		 * @param confirmText
		 * @return
		 */
		public AlertDialogBuilder setPositiveButton(String confirmText, DialogInterface.OnClickListener listener) {
			// The confirm button follows the same rules: null text hides it, and a null listener
			// means dismiss.
			this.confirmText = confirmText;
			this.confirmListener = listener;
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public AlertDialogBuilder setTitle(String title) {
			// The title also feeds the message centring rule in create().
			this.title = title;
			return this;
		}
	}

}
