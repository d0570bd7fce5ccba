/*
 * Adds a lesson's purchase flag and its sessions, each a list of videos, to the article model. It
 * finds the first playable video, counts all videos, and loads or creates the play history stored
 * locally under the lesson id. Price getters read the inherited extend object.
 */
package com.valsanor.scanner.model.response.unmix;

import annotation.Mappable;
import annotation.JsonKey;

import app.model.VideoModel;
import app.model.VideoGroupModel;

import com.valsanor.scanner.model.realm.LessonPlayHistoryModel;

import java.util.List;

import max.main.ComponentFactory;

import app.service.UserAuthManager;

import max.main.AppContext;

public class LessonModel extends ArticleModel {

    @Mappable
    @JsonKey("is_need_buy")
    boolean isNeedBuy;
    
    @Mappable
    @JsonKey("sessions")
    List<VideoGroupModel> sessions;
    
    /**
     * Requires extend to be mapped; if it is null this throws NullPointerException. The result is
     * the parsed resource times 100.
     */
    public int getConsumeCoin(){
        return getExtend().getConsumeResource() * 100;
    }
    
    public int getConsumeResource(){
        return getExtend().getConsumeResource();
    }
    
    public List<VideoGroupModel> getSessions() {
        return sessions;
    }

    public void setSessions(List<VideoGroupModel> sessions) {
        this.sessions = sessions;
    }

    /**
     * Returns 1-based {session, item} positions of the first video with a non-empty URL, or {0, 0}
     * when none exists. For example, sessions [null items, [no URL, URL]] give {2, 2}.
     */
    public int[] getDefaultPlay(){
        int[] query = new int[]{0, 0};
        if (sessions == null || sessions.size() == 0){
            return query;
        }
        int tempIndex = 0;
        for (VideoGroupModel session : sessions) {
            // Counted before the null-items check, so a session with no item list still takes up a
            // position.
            tempIndex++;
            List<VideoModel> items = session.getItems();
            if (items == null){
                continue;
            }
            int i = 0;
            for (VideoModel item : items) {
                i++;
                if (max().util().getStringHelper().isNotEmpty(item.getVideoUrl())){
                    query[0] = tempIndex;
                    query[1] = i;
                    return query;
                }
            }
        }
        return query;
    }
    
    /**
     * Sums the video counts of all sessions, skipping sessions whose item list is null; no
     * sessions gives 0.
     */
    public int getLessonItemCount(){
        if (sessions == null || sessions.size() == 0){
            return 0;
        }
        int tempIndex = 0;
        for (VideoGroupModel session : sessions) {
            List<VideoModel> items = session.getItems();
            if (items == null){
                continue;
            }
            tempIndex += items.size();
        }
        return tempIndex;
    }

    public boolean isNeedBuy() {
        return isNeedBuy;
    }

    public void setNeedBuy(boolean needBuy) {
        isNeedBuy = needBuy;
    }

    public LessonPlayHistoryModel getPlayHistoryModel(){

        UserAuthManager.create(max()).getUser();
        // Returns the stored history for this lesson id. When there is none, it builds one at
        // session 0, item 0, time 0, user "0" and play time now, and stores it with add before
        // returning it.
        LessonPlayHistoryModel historyModel = LessonPlayHistoryModel.get(getId());
        if (historyModel == null){
            historyModel = new LessonPlayHistoryModel();
            historyModel.setId(getId());
            historyModel.setCurrTime(0L);
            historyModel.setPlayTime(ComponentFactory.getInstance().getTimeUtils().now());
            historyModel.setItem(0);
            historyModel.setSession(0);
            historyModel.setUserId("0");
            historyModel.setItemTitle("");
            LessonPlayHistoryModel.add(historyModel);
        }
        return  historyModel;
    }


    public LessonModel(AppContext max) {
        super(max);
    }
}
