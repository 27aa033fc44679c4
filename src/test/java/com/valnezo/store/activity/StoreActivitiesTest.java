/*
 * Drives the store's activities under Robolectric against a local emoji server that is started
 * before each test and stopped after it. Each test builds one activity, often from an Intent with
 * the extras it reads, and then polls with StoreTestEnv.await until data from the server reaches
 * the views or the SDK singletons. Static helpers walk the view tree depth first, visiting a
 * parent before its children, to find a list, a typed view, a WebView or a shown text. The
 * download test blocks the SDK executor so that it can read the in-between download state. The
 * video test takes the event queue from EventStore and checks the order of the reported events.
 */
package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.event.EventStore;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.ui.VideoPlayerView;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.valnezo.sdk.SdkTestEnv;
import com.valnezo.store.StoreTestEnv;
import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.api.model.BannerResponse;
import com.valnezo.store.api.request.IndexRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import emojiserver.EmojiServer;

/** STORE-2 to STORE-7: the shop, a package, an emoji, an author's page, the sorting of packages, the declaration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreActivitiesTest {
    /**
     * Set again for each test by setUp and handed to SdkTestEnv.stop in tearDown, so no server
     * outlives its test.
     */
    EmojiServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestEnv.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SdkTestEnv.stop(server);
    }

    /**
     * Flattens the adapter's children, group by group in index order, into the names of those
     * children that are EmojiPackage; any other child type is skipped. With group 0 holding two
     * packages and group 1 holding one, the result lists the two names of group 0 first and then
     * the one of group 1.
     */
    static List<String> packageNames(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object child = adapter.getChild(g, c);
                if (child instanceof EmojiPackage) names.add(((EmojiPackage) child).getName());
            }
        }
        return names;
    }

    /**
     * Returns the first ExpandableListView met in a depth-first walk from root, or null when the
     * tree has none.
     */
    static ExpandableListView findList(View root) {
        if (root instanceof ExpandableListView) return (ExpandableListView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void shopShowsThePackagesByCategory() throws Exception {
        ActivityController<DTStorePackageListActivity> controller = Robolectric.buildActivity(DTStorePackageListActivity.class).setup();
        DTStorePackageListActivity activity = controller.get();
        ExpandableListView list = findList(activity.getWindow().getDecorView());
        // Waits for an adapter that has at least one group, because the list exists before the
        // server's categories arrive.
        StoreTestEnv.await(20, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(Arrays.asList("Happy Cats", "Busy Dogs", "Pixel Mood"), packageNames(list.getExpandableListAdapter()));
        // Evaluates to null unless group 0 is a PackageCategoryBean, so a group of another type
        // fails the comparison with "animal".
        assertEquals("animal", list.getExpandableListAdapter().getGroup(0) instanceof com.ixdetec.bqmmsdk.bean.PackageCategoryBean
                ? ((com.ixdetec.bqmmsdk.bean.PackageCategoryBean) list.getExpandableListAdapter().getGroup(0)).getCategoryName() : null);
        // Once packages have loaded, the empty-state layout has to stay hidden.
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
    }

    @Test
    public void bannerOfACategoryPageShowsThatCategorysPackages() throws Exception {
        AtomicReference<BannerResponse> banner = new AtomicReference<>();
        // Requests the index for the "face" key; onFailure does nothing, so a failed request
        // leaves the reference null and the await below never sees it set.
        new IndexRequest().request("face", new StoreCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse data, long cost) {
                banner.set(data);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        StoreTestEnv.await(15, () -> banner.get() != null);
        // packages is an org.json array, and only the one package of that category may be in it.
        assertEquals(1, banner.get().packages.length());
        assertEquals("Pixel Mood", banner.get().packages.getJSONObject(0).getString("name"));
    }

    @Test
    public void authorPageListsTheAuthorsPackages() throws Exception {
        // The author page reads the author's guid and display name from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DTStoreAuthorHomepageActivity.class);
        intent.putExtra("author_guid", "a1");
        intent.putExtra("author_name", "Mia Chen");
        DTStoreAuthorHomepageActivity activity = Robolectric.buildActivity(DTStoreAuthorHomepageActivity.class, intent).setup().get();
        ExpandableListView list = findList(activity.getWindow().getDecorView());
        // Waits for exactly two package names rather than for the adapter alone, so the assertion
        // below runs on the loaded list.
        StoreTestEnv.await(20, () -> list.getExpandableListAdapter() != null && packageNames(list.getExpandableListAdapter()).size() == 2);
        assertEquals(Arrays.asList("Happy Cats", "Busy Dogs"), packageNames(list.getExpandableListAdapter()));
    }

    @Test
    public void packageDetailShowsTheEmojisAndStartsTheDownload() throws Exception {
        EmojiPackage pkg = new EmojiPackage();
        pkg.setGuid("p1");
        pkg.setName("Happy Cats");
        pkg.setDownstate("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DTStorePackageDetailActivity.class);
        // The detail screen takes the whole package as an extra; downstate "0" is the state the
        // package starts in before the download.
        intent.putExtra("EmojiPackages", pkg);
        DTStorePackageDetailActivity activity = Robolectric.buildActivity(DTStorePackageDetailActivity.class, intent).setup().get();
        // Three emojis of the package have to reach the grid adapter.
        StoreTestEnv.await(20, () -> activity.adapter != null && activity.adapter.getCount() == 3);
        // The label of the download button as it stands before the click.
        assertEquals("下载", activity.downloadButton.getText().toString());
        // The images are fetched on the SDK's two worker threads: both are held until the state is read.
        CountDownLatch held = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            SdkContext.getInstance().getExecutor().execute(() -> {
                held.countDown();
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        // Both blocking tasks must be running before the click; otherwise an image fetch could
        // complete and change the state before it is read.
        assertTrue(held.await(10, TimeUnit.SECONDS));
        assertTrue(activity.downloadButton.performClick());
        // Read while both workers are blocked, so the package is still in the in-between
        // "downloading" state.
        assertEquals("downloading", DownloadManager.getInstance().getDownloadState("p1"));
        // The button is disabled while the download runs, which prevents a second click from
        // starting another one.
        assertTrue(!activity.downloadButton.isEnabled());
        // Releasing the latch frees the workers so that the queued image fetches can run.
        release.countDown();
        // Every image comes from the server; then the package counts as downloaded.
        StoreTestEnv.await(20, () -> DownloadManager.getInstance().getDownloadState("p1") == null);
        assertEquals("1", activity.emojiPackage.getDownstate());
        assertEquals("p1", EmojiPackageStore.getInstance().getDownloadedPackages().get(0).getGuid());
    }

    @Test
    public void sortingSavesTheNewOrder() throws Exception {
        // Saves an empty sorted list first, so that only the two packages added below are in the
        // store.
        EmojiPackageStore.getInstance().saveSortedPackages(new ArrayList<EmojiPackage>());
        for (String guid : new String[]{"p2", "p1"}) {
            EmojiPackage p = new EmojiPackage();
            p.setGuid(guid);
            p.setName(guid);
            EmojiPackageStore.getInstance().addPackage(p);
        }
        DTStorePackageSortingActivity activity = Robolectric.buildActivity(DTStorePackageSortingActivity.class).setup().get();
        assertEquals(2, activity.adapter.getCount());
        // Drags the row at position 0 to position 1 through the listener the activity uses.
        new SortingDragListener(activity).onDrag(0, 1);
        TextView finish = null;
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            // Looks among the touchable views for the TextView labelled "完成", and the last such
            // view found wins.
            if (v instanceof TextView && "完成".contentEquals(((TextView) v).getText())) finish = (TextView) v;
        }
        // The new order is saved only by clicking that button, so after the click the store must
        // return p2 and then p1.
        assertTrue(finish != null && finish.performClick());
        List<EmojiPackage> saved = EmojiPackageStore.getInstance().getDownloadedPackages();
        assertEquals("p2", saved.get(0).getGuid());
        assertEquals("p1", saved.get(1).getGuid());
    }

    /**
     * Counts only a TextView that isShown, so a matching text inside a hidden parent gives false.
     */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void emojiDetailShowsTheEmojisPackageFromTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DTStoreEmojiDetailActivity.class);
        intent.putExtra("emoji_code", "p2e1");
        DTStoreEmojiDetailActivity activity = Robolectric.buildActivity(DTStoreEmojiDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the package's name, which comes from the server, to show.
        StoreTestEnv.await(20, () -> showsText(root, "Busy Dogs"));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // This emoji's detail must not show a video player.
        assertNull(find(root, VideoPlayerView.class));
    }

    /** STORE-4: an emoji's video from the server plays on its detail (opened as a message's emoji tap does), keeps going through a rotation to full screen, and its events are reported. */
    @Test
    public void emojiDetailPlaysTheEmojisVideoAndReportsItsEvents() throws Exception {
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opens the detail the way a message's emoji tap does, and the test then builds the detail
        // from the Intent that was actually started.
        BQMMKeyboardManager.getInstance().openEmojiDetail(chat, "wave");
        Intent started = shadowOf(chat).getNextStartedActivity();
        ActivityController<DTStoreEmojiDetailActivity> controller = Robolectric.buildActivity(DTStoreEmojiDetailActivity.class, started).setup();
        // The player is added only after the server replies, so the test waits for it to appear.
        StoreTestEnv.await(20, () -> find(controller.get().getWindow().getDecorView(), VideoPlayerView.class) != null);
        View player = find(controller.get().getWindow().getDecorView(), VideoPlayerView.class);
        String url = server.url() + "/video/p1e2.mp4";
        // The player's VideoView has to point at this emoji's video on the local server.
        assertEquals(url, shadowOf(find(player, VideoView.class)).getVideoURIString());
        // Because of && the full-screen button is clicked only if the first label was found and
        // clicked, and click returns false when no touchable has that label.
        assertTrue(click(player, "暂停") && click(player, "全屏"));
        // Zero is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which full screen requests.
        assertEquals(0, controller.get().getRequestedOrientation());
        // The rotation recreates the screen: the player is there at once, in full screen.
        View rotated = find(controller.recreate().get().getWindow().getDecorView(), VideoPlayerView.class);
        // Minus one is ViewGroup.LayoutParams.MATCH_PARENT, which gives the full-screen height.
        assertEquals(-1, rotated.getLayoutParams().height);
        assertTrue(click(rotated, "重播"));
        // Its 全屏 now leaves full screen: the screen turns back to portrait.
        assertTrue(click(rotated, "全屏"));
        // One is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, controller.get().getRequestedOrientation());
        List<BQMMEvent> queued = new ArrayList<>();
        // Each poll appends whatever loadEvents returns to queued, and the condition holds only on
        // a poll that added events and left at least four events naming the video in the
        // accumulated list.
        StoreTestEnv.await(20, () -> queued.addAll(EventStore.getInstance().loadEvents(Integer.MAX_VALUE))
                && queued.stream().filter(e -> e.getEvent_param().contains("p1e2.mp4")).count() >= 4);
        List<String> events = new ArrayList<>();
        for (BQMMEvent e : queued) {
            JSONObject param = new JSONObject(e.getEvent_param());
            // Keeps only the events for this url and marks the ones sent in full screen; for
            // example, videoReplay with fullScreen 1 becomes "videoReplay/1".
            if (url.equals(param.optString("url"))) events.add(e.getEvent_title() + (param.optInt("fullScreen") == 1 ? "/1" : ""));
        }
        assertEquals(Arrays.asList("videoPlayButtonClicked", "videoFullScreenTrigger/1", "videoReplay/1", "videoFullScreenTrigger"), events);
    }

    /**
     * Generic depth-first search that returns the first view that is an instance of type, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the first touchable TextView whose text equals the label and returns the result of
     * performClick, or false when no view matches.
     */
    static boolean click(View root, String text) {
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        }
        return false;
    }

    @Test
    public void serviceDeclarationLoadsTheTermsPage() {
        DTStoreServiceDeclarationActivity activity = Robolectric.buildActivity(DTStoreServiceDeclarationActivity.class).setup().get();
        android.webkit.WebView web = findWebView(activity.getWindow().getDecorView());
        // Read right after setup, so the activity has to load the page while it is being created,
        // started and resumed.
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        // The URL doubles as the failure message, so a failed run shows which page was loaded.
        assertTrue(url, url.contains("/pages/sdk/term"));
    }

    static android.webkit.WebView findWebView(View root) {
        if (root instanceof android.webkit.WebView) return (android.webkit.WebView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
