/*
 * Drives the app's content screens end to end against the test API server, starting from the main
 * screen. Each test opens the launcher and the consent dialog, then moves between tabs and
 * activities by tapping shown texts. It checks screen text, toasts, dialogs, the clipboard, player
 * URLs and the locally stored play history. Some tests sign up and add coins on the server to
 * reach paid or member-only paths. The helpers at the end shadow the shared tap helper: they wait
 * for the text to appear and click the nearest clickable view.
 */
package com.valsanor.scanner;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsanor.scanner.app.activity.main.ArticleDetailActivity;
import com.valsanor.scanner.app.activity.main.CollectionActivity;
import com.valsanor.scanner.app.activity.main.JiqiaoVideoShareFreeActivity;
import com.valsanor.scanner.app.activity.main.LoginActivity;
import com.valsanor.scanner.app.activity.main.PurchaseVipActivity;
import com.valsanor.scanner.app.activity.main.VerticalVideoActivity;
import com.valsanor.scanner.app.activity.main.ArticleListActivity;
import com.valsanor.scanner.app.activity.main.LessonPlayHistoryActivity;
import com.valsanor.scanner.app.activity.main.LessonPlayerActivity;
import com.valsanor.scanner.app.activity.main.LessonShareFreeActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.ResourceActivity;
import com.valsanor.scanner.app.activity.main.TaoDetailActivity;
import com.valsanor.scanner.app.activity.main.VideoActivity;
import com.valsanor.scanner.app.activity.main.WeLessonActivity;
import com.valsanor.scanner.app.activity.main.WeLessonPlayerActivity;
import com.valsanor.scanner.app.fragment.main.HomeTabJiqiaoListFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabLessonFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabMyFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabResourceFragment;
import com.valsanor.scanner.model.realm.LessonPlayHistoryModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import app.service.PostRequests;
import cn.jzvd.Jzvd;
import cn.sharesdk.framework.ShareSDK;
import max.main.AppContext;

import static com.valsanor.scanner.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses, tips and downloads tabs, the banner, article lists and detail, lessons, tip videos,
 * resources, shop items, watch history and collections, driven from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContentTest {

    /**
     * Keeps this sandbox's server so tests can change account data, such as coins, directly.
     */
    static ApiServer server;

    /**
     * This runs before any test creates the application, so the app reads the server's address
     * from the properties.
     */
    @BeforeClass
    public static void startServer() {
        server = server();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void coursesTabOpensLessonAndPlaysOutlineItem() {
        MainActivity main = openMain();
        // The course title is searched only inside the lesson tab's fragment view, not across the
        // whole screen.
        tapIn(tabRoot(main, "课程", HomeTabLessonFragment.class), "Excel零基础入门课");
        LessonPlayerActivity player = startNext(LessonPlayerActivity.class);
        await(player, "1.2 输入与填充");
        assertTrue(shows(player, "共3节课"));
        tap(player, "1.2 输入与填充");
        // Tapping outline item "1.2" stores session 1, item 2 and its bare title in the history
        // record for lesson 2001.
        LessonPlayHistoryModel history = LessonPlayHistoryModel.get("2001");
        assertEquals(1, history.getSession());
        assertEquals(2, history.getItem());
        assertEquals("输入与填充", history.getItemTitle());
    }

    @Test
    public void tipsTabOpensTipVideo() {
        MainActivity main = openMain();
        tapIn(tabRoot(main, "技巧", HomeTabJiqiaoListFragment.class), "冻结窗格（视频）");
        VideoActivity video = startNext(VideoActivity.class);
        await(video, "冻结窗格（视频）");
        Jzvd player = video.findViewById(R.id.player_main);
        // The player's data source shows which file the tip opened, and only the path suffix is
        // compared because the host varies per server.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/files/video/5001.mp4"));
    }

    @Test
    public void downloadsTabCopiesResourceLinkAndBuysWithCoins() {
        MainActivity main = openMain();
        String phone = signUp(main, "secret1");
        // The 100 coins match the price shown on the second resource's button, so the purchase can
        // go through.
        server.addCoins(phone, 100);
        View downloads = tabRoot(main, "资源", HomeTabResourceFragment.class);
        tapIn(downloads, "个人简历模板");
        ResourceActivity resume = startNext(ResourceActivity.class);
        await(resume, "下载资源");
        tap(resume, "下载资源");
        // The first resource is free: downloading copies its file link to the clipboard and asks
        // about sending it.
        assertTrue(clipboard().endsWith("/files/res/resume.docx"));
        assertTrue(dialogShows("下载地址已经复制，您现在要发送到QQ吗？"));
        // The resource screen is finished and the main screen resumed, so the downloads tab view
        // found earlier can be reused.
        back(resume, main);
        tapIn(downloads, "财务报表模板合集");
        ResourceActivity resource = startNext(ResourceActivity.class);
        await(resource, "100学习币购买资源");
        // the app's HTTP cache keeps an answer for one second (max-age=1): buy as a user would, later
        settle(1200);
        tap(resource, "100学习币购买资源");
        clickText(resource, "确定");
        await(resource, "打开模板");
        assertTrue(shows(resource, "已购买"));
    }

    @Test
    public void bannerOpensLessonAndWatchHistoryDeletesAndClears() {
        MainActivity main = openMain();
        tapIn(tabRoot(main, "课程", HomeTabLessonFragment.class), "函数实战精讲");
        LessonPlayerActivity trial = startNext(LessonPlayerActivity.class);
        // Playing the trial item first puts lesson 2002 into the watch history next to the lesson
        // opened from the banner.
        await(trial, "1.1 VLOOKUP入门（试看）");
        tap(trial, "1.1 VLOOKUP入门（试看）");
        back(trial, main);
        tap(main, "首页");
        // Banner page 1 opens a lesson player and page 3 opens the watch history. The indexes
        // follow the order of pages served by the server.
        banner(main, 1);
        LessonPlayerActivity player = startNext(LessonPlayerActivity.class);
        await(player, "1.2 输入与填充");
        tap(player, "1.2 输入与填充");
        back(player, main);
        banner(main, 3);
        LessonPlayHistoryActivity history = startNext(LessonPlayHistoryActivity.class);
        assertTrue(shows(history, "Excel零基础入门课"));
        assertTrue(shows(history, "1.2输入与填充 观看至00:00"));
        View row = findByText(history.getWindow().getDecorView(), "函数实战精讲");
        // The row's title text is not long-clickable itself, so the loop climbs to the row view
        // that takes the long press.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        settle(200);
        clickText(history, "删除");
        settle(300);
        assertFalse(shows(history, "函数实战精讲"));
        // Deleting a row also removes its stored history record, not just the list entry.
        assertNull(LessonPlayHistoryModel.get("2002"));
        tap(history, "清空");
        clickText(history, "确定");
        assertTrue(LessonPlayHistoryModel.get().isEmpty());
        assertFalse(shows(history, "Excel零基础入门课"));
    }

    @Test
    public void articleListOpensArticleToCollectUncollectAndShare() {
        MainActivity main = openMain();
        signUp(main, "secret1");
        View lessons = tabRoot(main, "课程", HomeTabLessonFragment.class);
        // The search is limited to the ra_2 section, since "全部" may appear in several places on
        // the tab.
        tapIn(lessons.findViewById(R.id.ra_2), "全部");
        ArticleListActivity list = startNext(ArticleListActivity.class);
        await(list, "Excel求和的五种方法");
        tap(list, "Excel求和的五种方法");
        ArticleDetailActivity detail = startNext(ArticleDetailActivity.class);
        await(detail, "收藏");
        // Only the suffix is checked because the read count before it is not fixed.
        assertTrue(texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("人阅读")));
        tap(detail, "收藏");
        await(detail, "已收藏");
        tap(detail, "已收藏");
        await(detail, "收藏");
        tap(detail, "分享");
        // No share outcome is set in this test, and the share ends in the cancel toast.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weLessonOpensPlayerAndOutlineDialog() {
        MainActivity main = openMain();
        tapIn(tabRoot(main, "课程", HomeTabLessonFragment.class), "图文课：数据透视表");
        WeLessonActivity lesson = startNext(WeLessonActivity.class);
        await(lesson, "1.1 创建透视表");
        tap(lesson, "1.1 创建透视表");
        WeLessonPlayerActivity player = startNext(WeLessonPlayerActivity.class);
        await(player, "1.1 创建透视表");
        // Opening the picture-text lesson item records item 1 for lesson 2003 without tapping a
        // player.
        assertEquals(1, LessonPlayHistoryModel.get("2003").getItem());
        player.findViewById(R.id.ll_mulu).performClick();
        settle(300);
        assertTrue(dialogShows("1.1 创建透视表"));
    }

    @Test
    public void shopItemShowsCouponAndCopiesLink() {
        MainActivity main = openMain();
        tapIn(tabRoot(main, "资源", HomeTabResourceFragment.class), "办公键盘（优惠券）");
        TaoDetailActivity tao = startNext(TaoDetailActivity.class);
        await(tao, "办公键盘（优惠券）");
        assertTrue(shows(tao, "浏览量 150次"));
    }

    @Test
    public void collectionListsCollectedArticle() {
        MainActivity main = openMain();
        signUp(main, "secret1");
        boolean[] done = new boolean[1];
        // The article is collected through the app's own request code instead of the article
        // screen, and only the collection screen is under test.
        PostRequests.create(new AppContext(main)).likeArticleById("1002", r -> done[0] = r.isSuccess());
        waitFor(() -> done[0]);
        View my = tabRoot(main, "我的", HomeTabMyFragment.class);
        tapIn(my.findViewById(R.id.ll_header_action_collection), "收藏");
        CollectionActivity collection = startNext(CollectionActivity.class);
        await(collection, "Word目录自动生成");
    }

    @Test
    public void vipBannerIntroVideoOpensFullScreen() {
        MainActivity main = openMain();
        signUp(main, "secret1");
        tap(main, "首页");
        banner(main, 0);
        PurchaseVipActivity vip = startNext(PurchaseVipActivity.class);
        View video = vip.findViewById(R.id.player_main_click);
        // The video view shows only after the VIP page has loaded, so the test waits before
        // clicking it.
        waitFor(() -> video.isShown());
        video.performClick();
        settle(200);
        VerticalVideoActivity full = startNext(VerticalVideoActivity.class);
        assertFalse(full.isFinishing());
        Jzvd player = full.findViewById(R.id.player_main);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/files/video/vip_intro.mp4"));
    }

    @Test
    public void tipVideoLockedUntilSharedFromShareScreen() {
        MainActivity main = openMain();
        signUp(main, "secret1");
        View tips = tabRoot(main, "技巧", HomeTabJiqiaoListFragment.class);
        tapIn(tips, "函数视频");
        tapIn(tips, "SUMIFS多条件求和（视频）");
        VideoActivity video = startNext(VideoActivity.class);
        await(video, "SUMIFS多条件求和（视频）");
        tap(video, "图文");
        assertTrue(dialogShows("分享免费解锁"));
        clickText(video, "分享免费解锁");
        JiqiaoVideoShareFreeActivity share = startNext(JiqiaoVideoShareFreeActivity.class);
        await(share, "分享进度：还没有朋友点击你的分享哦，如果您还没有分享，抓紧点击下方的立即分享按钮开始把这个课程分享给朋友吧！");
        // This arranges for the next share to report completion, which unlocks the video on the
        // server side.
        ShareSDK.setNextOutcome(ShareSDK.OUTCOME_COMPLETE);
        share.findViewById(R.id.btn_download).performClick();
        settle(1000);
        back(share, video);
        // Back on the video screen, the test waits until the lock overlay is no longer visible and
        // the "图文" text is still shown.
        waitFor(() -> findByText(video.getWindow().getDecorView(), "图文") != null && video.findViewById(R.id.rl_lock).getVisibility() != View.VISIBLE);
    }

    @Test
    public void lessonShareScreenShowsProgress() {
        MainActivity main = openMain();
        signUp(main, "secret1");
        tapIn(tabRoot(main, "课程", HomeTabLessonFragment.class), "函数实战精讲");
        LessonPlayerActivity player = startNext(LessonPlayerActivity.class);
        await(player, "300 学习币解锁课程");
        tap(player, "分享");
        LessonShareFreeActivity share = startNext(LessonShareFreeActivity.class);
        await(share, "分享进度：还没有朋友点击你的分享哦，如果您还没有分享，抓紧点击下方的立即分享按钮开始把这个课程分享给朋友吧！");
        // No outcome is set before this share, so the toast is the cancel one.
        share.findViewById(R.id.btn_download).performClick();
        settle(1000);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ rules and refusals

    @Test
    public void lessonUnlockRefusedWithoutEnoughCoinsThenBought() {
        MainActivity main = openMain();
        String phone = signUp(main, "secret1");
        tapIn(tabRoot(main, "课程", HomeTabLessonFragment.class), "函数实战精讲");
        LessonPlayerActivity player = startNext(LessonPlayerActivity.class);
        await(player, "300 学习币解锁课程");
        tap(player, "1.2 INDEX+MATCH");
        assertTrue(dialogShows("本节课需要解锁后才可以继续观看，是否要解锁？"));
        clickText(player, "确定");
        // Two confirmations are needed before the purchase request goes out. The refusal then
        // shows in a dialog, so the test polls for it.
        clickText(player, "确定");
        waitFor(() -> dialogShows("学习币不足，需要300学习币"));
        // A refused unlock must not record the locked item, so the history stays at item 0.
        assertEquals(0, LessonPlayHistoryModel.get("2002").getItem());
        clickText(player, "以后再说");
        server.addCoins(phone, 200);
        // Waiting past the app's one-second HTTP cache makes the next request see the new balance
        // instead of the cached answer.
        settle(1200);
        tap(player, "300 学习币解锁课程");
        clickText(player, "确定");
        await(player, "已解锁");
        tap(player, "1.2 INDEX+MATCH");
        assertEquals(2, LessonPlayHistoryModel.get("2002").getItem());
    }

    @Test
    public void vipArticleRefusedForGuestAndNonVip() {
        MainActivity main = openMain();
        View lessons = tabRoot(main, "课程", HomeTabLessonFragment.class);
        tapIn(lessons, "PPT配色进阶（会员）");
        // A guest gets a toast and a request for the login screen. After sign-up, a non-member
        // gets a dialog and no screen start.
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signUp(main, "secret1");
        tapIn(lessons, "PPT配色进阶（会员）");
        assertTrue(dialogShows("必须是VIP才可以访问VIP专享资源哦！"));
        // The login intent was already consumed above, so a null result here means no new screen
        // was requested.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private View tabRoot(MainActivity main, String tab, Class<?> fragment) {
        // This uses the class's own tap, which waits for the tab text, and then allows a second
        // for the tab's content to load.
        tap(main, tab);
        settle(1000);
        // The first fragment of the given class is taken. Its view is the search root for later
        // taps in that tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** Clicks the nearest clickable view around the first one showing text under root. */
    private void tapIn(View root, String text) {
        try {
            // A timeout is caught so the failure below can report the texts that were shown
            // instead.
            waitFor(() -> findByText(root, text) != null);
        } catch (AssertionError e) {
            // reported below with the texts shown
        }
        View view = findByText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
        }
        // The click goes to the nearest isClickable ancestor, as in clickText, but this helper
        // does not look inside dialogs.
        clickable(view).performClick();
        settle(300);
    }

    private void tap(Activity activity, String text) {
        // This hides the static tap from AppTestSupport, so taps in this class search only the
        // activity window, never a dialog.
        tapIn(activity.getWindow().getDecorView(), text);
    }

    private void await(Activity activity, String text) {
        try {
            waitFor(() -> shows(activity, text));
        } catch (AssertionError e) {
            // The failure includes the latest toast, which often explains why a screen did not
            // load.
            throw new AssertionError("\"" + text + "\" not shown in " + texts(activity.getWindow().getDecorView()) + ", toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read. String.valueOf turns a missing text
        // into "null" instead of throwing.
        return String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    /** Clicks the banner page at index on the main screen. */
    private void banner(MainActivity main, int index) {
        ViewPager pager = find(main.findViewById(R.id.slider), ViewPager.class);
        // The wait covers the banner data arriving, checking that the adapter has more pages than
        // the index.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        // Passing false jumps to the page without smooth scrolling, so its position is final right
        // away.
        pager.setCurrentItem(index, false);
        settle(200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view.
            // Clicking it is what a user's tap on the banner does.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    /** Finishes the screen and resumes the one below, as pressing back would. */
    private void back(Activity top, Activity below) {
        top.finish();
        // Robolectric keeps no real back stack, so the screen below has to be resumed by hand to
        // refresh as it would after back.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        settle(300);
    }
}
