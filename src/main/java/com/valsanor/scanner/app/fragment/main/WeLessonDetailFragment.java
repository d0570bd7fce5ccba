/*
 * Hosts a LessonDetailFragment in the fl_main container and forwards a LessonModel to it. A lesson
 * set before onInit is kept in lessonModel and passed on once the child has been created.
 */
package com.valsanor.scanner.app.fragment.main;

import androidx.fragment.app.FragmentTransaction;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import max.main.UiElement;

public class WeLessonDetailFragment extends LayoutFragment {

    LessonDetailFragment lessonDetailFragment;

    LessonModel lessonModel;

    @Override
    public int onLayout() {
        return R.layout.fragment_welesson_detail;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    @Override
    public void onInit(UiElement view) {
        lessonDetailFragment = new LessonDetailFragment();

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_main, lessonDetailFragment);
        // commit is asynchronous, so the setLesson call below reaches the child before the
        // transaction has run.
        fragmentTransaction.commit();

        if (lessonModel != null) {
            setLesson(lessonModel);
        }
    }

    public void setLesson(LessonModel lesson) {
        lessonModel = lesson;

        // Before onInit the child is null and only the field changes; afterwards each call shows
        // the child's image first, then hands over the lesson.
        if (lessonDetailFragment != null) {
            lessonDetailFragment.showImage();
            lessonDetailFragment.setLesson(lesson);
        }
    }
}
