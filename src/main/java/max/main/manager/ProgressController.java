/*
 * Drives a ProgressBar held by a UI element, either setting a value at once or animating to it
 * over 500 ms with a ValueAnimator. The constructor sets the maximum to 100 and the progress to 0,
 * so values are percentages. Only one animator is kept, and starting a new animation cancels the
 * old one so two animations never write to the bar.
 */
package max.main.manager;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

import max.main.UiElement;

// animated
public class ProgressController {
	
    UiElement view;
    ValueAnimator animator;

    ProgressController(UiElement view) {
        this.view = view;
        view.toView(ProgressBar.class).setMax(100);
        view.toView(ProgressBar.class).setProgress(0);
    }

    public static ProgressController create(UiElement view) {
        return new ProgressController(view);
    }

    /**
     * Only from is clamped to 0..100; to is passed on as given.
     */
    public void animateTo(int from, int to) {
        if (from < 0) {
            from = 0;
        }

        if (from > 100) {
            from = 100;
        }

        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so converting to a string and parsing it back
                // gives the same number.
                int value = Integer.parseInt(animation.getAnimatedValue().toString());
                view.toView(ProgressBar.class).setProgress(value);
            }
        });
        animator.start();
    }
    
    public void setProgress2(int value, boolean animation) {
    	
		if(value < 0) { value = 0; }
		if(value > 100) { value = 100; }
		
    	if(animation == false) {
    		view.toView(ProgressBar.class).setProgress(value);
    	}else {
	    	if (animator != null) {
	            animator.cancel();
	        }
	        // Starts from the bar's current progress, so a cut-off animation carries on from where
	        // it stopped; for example, with the bar at 40, a call with 150 is clamped to 100 and
	        // animates from 40 to 100.
	        animator = ValueAnimator.ofInt(this.view.toView(ProgressBar.class).getProgress(), value);
	        animator.setDuration(500);
	        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	                int value = Integer.parseInt(animation.getAnimatedValue().toString());
	                view.toView(ProgressBar.class).setProgress(value);
	            }
	        });
	        animator.start();
    	}
    }
}
