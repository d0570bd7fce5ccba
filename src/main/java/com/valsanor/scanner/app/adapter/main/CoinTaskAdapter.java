/*
 * Shows the coin task list, one row per TaskModel, with a name, a reward line, an image and either
 * a "do it" button or a finished label. Each onBind installs a new click listener on the button
 * that captures that row's model. The listener branches on the model's action string: it calls the
 * server for sign-in, shows dialogs, starts sharing, starts the store rating flow, or opens a chat
 * app. The shared StoreGradeLoader is made once per adapter and reused for every sign-in request.
 */
package com.valsanor.scanner.app.adapter.main;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import app.callback.ResultCallback;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import app.model.TaskModel;

import app.result.Response;

import app.service.ShareHelper;
import app.service.StoreGradeLoader;
import app.service.UserAuthManager;

import app.dialog.DialogHelper;

public class CoinTaskAdapter extends BaseRecyclerAdapter<CoinTaskAdapter.TaskViewHolder, TaskModel> {
    /**
     * Created in the constructor from the same AppContext; only the sign-in branch uses it, to
     * send the request keyed by the action string.
     */
    StoreGradeLoader taskManager;

    public CoinTaskAdapter(AppContext appContext) {
        super(appContext);
        this.taskManager = StoreGradeLoader.create(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_task;
    }

    /**
     * Rows are recycled, so every visibility and click listener is set in both branches; otherwise
     * a row would keep the state of the task it showed before.
     */
    @Override
    public void onBind(TaskViewHolder holder, int index, final TaskModel model) {
        holder.tvName.text(model.getName());
        holder.tvDescription.text(model.getDescription());

        // Reward text first; a zero-coin task gets no reward part. For example, coin 5,
        // rewardNumber 3 and complete 2 give "奖励  5学习币/次  已完成2次". Coin 0 with rewardNumber 1 gives
        // "".
        String detail = "奖励  " + model.getCoin() + "学习币/次  ";
        if (model.getCoin() == 0) {
            detail = "";
        }
        // The completion count is shown only for tasks that can be rewarded more than once.
        if (model.getRewardNumber() > 1) {
            detail += "已完成" + model.getComplete() + "次";
        }
        holder.tvDetail.text(detail);

        if (model.isFinish()) {
            holder.tvFinish.visible(View.VISIBLE);
            holder.btnDo.visible(View.GONE);
            // A no-op listener replaces the one a recycled holder may still carry, so a tap on a
            // finished row does nothing even though the button is hidden.
            holder.btnDo.click(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement view) {

                }
            });
        } else {
            holder.btnDo.visible(View.VISIBLE);
            holder.tvFinish.visible(View.GONE);
            holder.btnDo.click(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement view) {
                    // Each action string is compared with equals, so a null action throws
                    // NullPointerException on click. An action that matches no branch does
                    // nothing.
                    if (model.getAction().equals("sign_in")) {
                        // The statistics event is sent only when the adapter sits in
                        // CoinTaskActivity; the request itself is sent from any host activity.
                        if (appContext.getActivity() instanceof CoinTaskActivity){
                            StatisticsManager.getInstance(appContext).onEvent("503", "点击任务页面签到");
                        }
                        // The loading indicator opened here is closed first thing in the callback,
                        // on success and on failure alike.
                        appContext.openLoading();
                        taskManager.fetchByKey(model.getAction(), new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                appContext.closeLoading();
                                if (response.isSuccess()) {
                                    // Marks the model finished locally and refreshes the whole
                                    // list, so this row flips to the finished label without
                                    // reloading the list.
                                    model.setFinish(true);
                                    notifyDataSetChanged();

                                    // 刷新用户的学习币
                                    CoinTaskActivity coinTaskActivity = appContext.getActivity(CoinTaskActivity.class);
                                    // Asks the host CoinTaskActivity to reload the user's coin
                                    // balance after a successful sign-in.
                                    coinTaskActivity.updateUserGold();
                                    appContext.toast("签到成功，" + model.getCoin() + "学习币奉上！");
                                } else {
                                    appContext.toast(response.getMessage());
                                }
                            }
                        });
                    } else if (model.getAction().equals("share_article")) {
                        StatisticsManager.getInstance(appContext).onEvent("504", "点击任务页面分享内容");
                        // Share-article tasks cannot be completed from here; the alert only tells
                        // the user where the share button is.
                        appContext.alert("温馨提示：", "请在攻略、视频或者秘籍详情页，点击分享按钮，成功分享到朋友圈即可获取学习币奖励！");
                    } else if (model.getAction().equals("add_wechat")) {
                        // Copies the user's code to the clipboard before the confirm dialog
                        // appears, so the code is ready to paste whichever button is pressed.
                        String addWechatCode = UserAuthManager.create(appContext).getUser().getAddWechatCode();
                        appContext.clipboardText(addWechatCode);
                        appContext.confirm("激活码" + addWechatCode + "已复制，请在打开微信添加微信客服好友，粘贴发送激活码即可！是否立刻跳转到微信？", new DialogHelper.ButtonClickListener() {
                            @Override
                            public void onClick() {
                                // Only the confirm button launches the chat app; the second
                                // listener is empty, so cancelling just closes the dialog.
                                getWechatApi();
                            }
                        }, new DialogHelper.ButtonClickListener() {
                            @Override
                            public void onClick() {
                            }
                        });
                    } else if (model.getAction().equals("share_app")) {
                        StatisticsManager.getInstance(appContext).onEvent("505", "点击任务页面分享APP");
                        ShareHelper.newInstance(appContext).shareApp(new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                appContext.toast(response.getMessage());
                            }
                        });
                    } else if (model.getAction().equals("store_grade")) {
                        StatisticsManager.getInstance(appContext).onEvent("506", "点击任务页面应用评分");
                        // Starts the rating flow on the host BaseFeatureActivity, then registers
                        // the listener on that same activity; a success refreshes both the coin
                        // balance and the new-user task on CoinTaskActivity.
                        appContext.getActivity(BaseFeatureActivity.class).goAppStoreRating();
                        appContext.getActivity(BaseFeatureActivity.class).setOnAppStoreRatingListener(new BaseFeatureActivity.AppStoreRatingListener() {
                            @Override
                            public void onSuccess() {
                                StatisticsManager.getInstance(appContext).onEvent("507", "应用评分任务成功");
                                CoinTaskActivity coinTaskActivity = appContext.getActivity(CoinTaskActivity.class);
                                coinTaskActivity.updateUserGold();
                                coinTaskActivity.updateNewUserTask();
                            }

                            @Override
                            public void onFail() {
                                StatisticsManager.getInstance(appContext).onEvent("508", "应用评分任务失败");
                            }
                        });
                    } else if (model.getAction().equals("invite_friend") || model.getAction().equals("friend_buy_gold")) {
                        // Two action strings share this branch and both open the invite share.
                        StatisticsManager.getInstance(appContext).onEvent("509", "点击任务页面邀请好友");
                        ShareHelper.newInstance(appContext).shareInvite(new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                appContext.toast(response.getMessage());
                            }
                        });
                    }
                }
            });
        }

        // The image loads for finished and unfinished rows alike.
        holder.ivTaskImage.loadImageFadeIn(model.getImage());
    }

    /**
     * Opens the launcher activity named by the ComponentName; if it is not installed,
     * startActivity throws ActivityNotFoundException and the user sees a toast instead.
     */
    private void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Adds FLAG_ACTIVITY_NEW_TASK so the other app opens in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            appContext.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            appContext.toast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * The fields are package-private so the generated binder in the same package can assign them;
     * they stay null until it runs.
     */
    public static class TaskViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element ivTaskImage;

        Element tvName;

        Element tvDetail;

        Element tvDescription;

        Element btnDo;

        Element tvFinish;

        public TaskViewHolder(UiElement view) {
            super(view);
        }
    }
}
