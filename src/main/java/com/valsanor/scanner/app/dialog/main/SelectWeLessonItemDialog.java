/*
 * Shows the sessions of a LessonModel in a vertical RecyclerView through a LessonSessionAdapter.
 * The model comes from the constructor and can be replaced with setLesson. dataInViews pushes the
 * model into the list but does nothing until the views are bound, so onCreate calls setLesson
 * again to fill the list on first display. Tapping the close icon or the empty area dismisses the
 * dialog.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.adapter.main.LessonSessionAdapter;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import max.main.AppContext;

public class SelectWeLessonItemDialog extends AppBaseDialog {
    Element rvSession;

    Element rlEmpty;

    Element iv_close;

    LessonModel lessonModel;

    LessonSessionAdapter sessionAdapter;

    int session;
    int item;

    public SelectWeLessonItemDialog(AppContext context, LessonModel lessonModel, int session, int item) {
        super(context, R.style.MActionSheetDialog);
        this.session = session; //开始查看的session
        this.item = item; //开始查看的item
        this.lessonModel = lessonModel;
    }

    void dataInViews() {
        // Before binding in onCreate, rvSession is null and the call only keeps the model that
        // setLesson stored.
        if(rvSession == null) return;
        if(lessonModel == null) {
            return;
        }
        // The first call builds the adapter, layout manager and recycler settings; later calls
        // reuse the adapter and only swap its data.
        if(sessionAdapter == null){
            this.sessionAdapter = new LessonSessionAdapter(appContext);
            sessionAdapter.setDataSource(lessonModel.getSessions());
            rvSession.toView(RecyclerView.class).setAdapter(sessionAdapter);
            rvSession.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rvSession.toRecycleView().setLayoutManager(layoutManager);
        }else{
            sessionAdapter.setDataSource(lessonModel.getSessions());
            sessionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the rows after changes inside the current model's session list; replacing the
     * model needs setLesson instead.
     */
    public void notifyUpdateData(){
        if(sessionAdapter != null){
            sessionAdapter.notifyDataSetChanged();
        }
    }

    public void setLesson(LessonModel lessonModel){
        this.lessonModel = lessonModel;
        dataInViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLesson(lessonModel);
        iv_close.click(v -> dismiss());

        rlEmpty.click(v -> dismiss());
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_select_welesson_item;
    }

}
