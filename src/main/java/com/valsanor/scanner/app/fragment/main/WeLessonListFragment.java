/*
 * Hosts a LessonOutlineFragment in the fl_list_main container, forwards a LessonModel to it, and
 * can refresh the child's session list. A lesson set before onInit is kept and passed on after the
 * child is created.
 */
package com.valsanor.scanner.app.fragment.main;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import max.main.UiElement;

public class WeLessonListFragment extends LayoutFragment {

    LessonOutlineFragment lessonOutlineFragment;

    LessonModel lessonModel;

    @Override
    public int onLayout() {
        return R.layout.fragment_welesson_list;
    }

    /**
     * Redraws the session list using the adapter's current data; it does nothing when the child or
     * its adapter does not exist yet.
     */
    public void notifyUpdateData() {
        if (lessonOutlineFragment != null) {
            RecyclerView.Adapter sessionAdapter = lessonOutlineFragment.getSessionAdapter();

            if (sessionAdapter != null)
                sessionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInit(UiElement view) {
        lessonOutlineFragment = new LessonOutlineFragment();
        // Lazy loading is turned off for the child.
        lessonOutlineFragment.setLazyLoading(false);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_list_main, lessonOutlineFragment);
        fragmentTransaction.commit();

        if (lessonModel != null) {
            setLesson(lessonModel);
        }
    }

    public void setLesson(LessonModel lesson) {
        lessonModel = lesson;

        // Before onInit only the field is updated; onInit replays it.
        if (lessonOutlineFragment != null)
            lessonOutlineFragment.setLesson(lesson);
    }
}
