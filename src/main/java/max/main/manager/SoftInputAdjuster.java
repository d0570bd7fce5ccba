package max.main.manager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the root view's height equal to the bottom of the window's visible frame, so the content
 * shrinks when the soft keyboard covers part of the screen. On each global layout the bottom is
 * read again, and only a change updates the height and requests layout. For example, a bottom that
 * drops from 1920 to 1100 sets the height to 1100. The listener holds on to the adjuster, so
 * attach does not need to return it.
 */
public class SoftInputAdjuster {
	
	private View rootView;
	private int visibleHeight;
	private ViewGroup.LayoutParams layoutParams;
	
	private SoftInputAdjuster(View view) {
		this.rootView = view;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				SoftInputAdjuster.this.onLayoutChanged();
			}
		});
		layoutParams = rootView.getLayoutParams();
	}
	
	public static void attach(View view) {
		new SoftInputAdjuster(view);
	}
	private int getVisibleBottom() {
		Rect rect = new Rect();
		this.rootView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom;
	}
	
	private void onLayoutChanged() {
		int bottom = this.getVisibleBottom();
		// visibleHeight starts at 0, so the first layout always applies the height; checking for a
		// change stops requestLayout from causing endless layout passes.
		if(bottom != this.visibleHeight) {
			this.layoutParams.height = bottom;
			this.rootView.requestLayout();
			this.visibleHeight = bottom;
		}
	}
}
