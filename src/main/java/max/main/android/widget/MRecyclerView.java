/*
 * A RecyclerView that turns off pull-up and pull-down on every XRefreshView among its ancestors
 * during a mostly horizontal drag. It turns them back on when the gesture ends or is cancelled.
 */
package max.main.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class MRecyclerView extends RecyclerView {

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touch-down position, used as the reference for judging drag direction on later MOVE events.
     */
    float x,y;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = curX;
                y = curY;
                break;

            case MotionEvent.ACTION_UP:
                setParentsScrollEnabled(this.getParent(), true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100,100) and a move to (140,110) gives dx 40 > dy 10, so the
                // refresh views are disabled. They stay disabled until UP or CANCEL, even if the
                // drag later turns vertical.
                if (Math.abs(curX - x) > Math.abs(curY - y)) {
                    setParentsScrollEnabled(this.getParent(), false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentsScrollEnabled(this.getParent(), true);
                break;
        }

        // The event is always passed on, so normal RecyclerView scrolling still happens.
        return super.dispatchTouchEvent(event);
    }


    private View emptyView;

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        ((ViewGroup) this.getRootView()).addView(emptyView);
        // The view is added to the root view rather than to this list, and it starts hidden.
        emptyView.setVisibility(GONE);
    }

    /**
     * recursively enables or disables pull scrolling of the refresh views among the parents
     */
    void setParentsScrollEnabled(ViewParent parent, boolean enabled){
        if(parent != null){
            if (parent instanceof com.andview.refreshview.XRefreshView) {
                com.andview.refreshview.XRefreshView rv = (com.andview.refreshview.XRefreshView) parent;
                rv.setEnableScrollPullUp(enabled);
                rv.setEnableScrollPullDown(enabled);
            }
            // Recursion continues until getParent returns null, so every XRefreshView above this
            // view is changed, not just the nearest one.
            setParentsScrollEnabled(parent.getParent(), enabled);
        }
    }
}
