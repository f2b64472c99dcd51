/*
 * Hosts NewsFragment alone in a bare FragmentActivity and watches its fields loaded, loading,
 * loadingMore, hasMore and lastVisiblePosition through await. await alternates short real sleeps
 * with advancing the main looper, so that work outside the main looper can finish. The
 * kika.news.data system property points the news data at a named file for the failure cases. It is
 * always cleared in finally, so later tests get the default data.
 */
package com.bridarex.kika.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bridarex.kika.R;
import com.bridarex.kika.ui.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * J11 news: the 活动 tab's list and the detail page, against the news server replacement (started
 * by NewsServerListener).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /**
     * Both are set by showTab and read by the polling lambdas, so each test calls showTab first.
     */
    private FragmentActivity host;
    private NewsFragment news;

    private RecyclerView showTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        news = new NewsFragment();
        // commitNow attaches the fragment at once, so its views exist for the lookup that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        return (RecyclerView) host.findViewById(R.id.news_list_recycler_view);
    }

    @Test
    public void listShowsFirstPageThenTheNextOnScrollingToTheEndAndStopsAtAShortPage() throws Exception {
        final RecyclerView list = showTab();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return news.loaded;
            }
        });
        // The first page holds 10 posts.
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(news.refreshLayout.isRefreshing());
        // The first post's featured image loads after the list itself, so it is waited for
        // separately.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) list.getChildAt(0).findViewById(R.id.news_featured_image)).getDrawable() != null;
            }
        });

        // Reaching the last item, 9, triggers the next page. 12 items means that page brought 2.
        list.smoothScrollToPosition(9);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 12 && !news.loadingMore;
            }
        });
        assertFalse("a page of 2 is the last", news.hasMore);
    }

    @Test
    public void tappingAPostOpensItsDetail() throws Exception {
        final RecyclerView list = showTab();
        // At least two children must exist before child 1 can be tapped.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 1;
            }
        });
        // Child 1 is the second post, whose title carries the number 2.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("活动2：周末健步走", intent.getStringExtra("post_title"));

        // The detail screen is built from the recorded intent, so it gets the same extras.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.webview));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return page.getLastLoadDataWithBaseURL() != null;
            }
        });
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"news_style.css\" />"));
        assertTrue(html, html.contains("周末健步走活动第2期"));
    }

    @Test
    public void aFailingServerOrAnAnswerThatIsNotPostsStopsTheSpinner() throws Exception {
        // An array whose only object has an id and nothing a post needs.
        java.io.File notPosts = java.io.File.createTempFile("not-posts", ".json");
        java.nio.file.Files.write(notPosts.toPath(), "[{\"id\":\"rest_post_invalid_page_number\"}]".getBytes("UTF-8"));
        // Covers two cases: a data file that does not exist, and data that is not posts.
        for (String data : new String[]{"no-such-posts.json", notPosts.getPath()}) {
            System.setProperty("kika.news.data", data);
            try {
                final RecyclerView list = showTab();
                final SwipeRefreshLayout spinner = (SwipeRefreshLayout) host.findViewById(R.id.swipe_refresh_layout);
                // The spinner is on as soon as the tab shows, before loading ends.
                assertTrue(spinner.isRefreshing());
                await(new Callable<Boolean>() {
                    public Boolean call() {
                        return !news.loading;
                    }
                });
                assertFalse(spinner.isRefreshing());
                assertEquals(0, list.getAdapter().getItemCount());
            } finally {
                System.clearProperty("kika.news.data");
            }
        }
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        final RecyclerView list = showTab();
        // The first page loads with the default data before the property is set, so only the next
        // page fails.
        await(() -> news.loaded);
        System.setProperty("kika.news.data", "no-such-posts.json");
        try {
            list.smoothScrollToPosition(9);
            // Waits until the list has settled at item 9 and the failed load has ended.
            await(() -> news.lastVisiblePosition == 9 && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && !news.loadingMore);
        } finally {
            System.clearProperty("kika.news.data");
        }
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling back up first makes the return to item 9 a new scroll to the end, which must
        // ask again and now gets the 2 extra posts.
        list.smoothScrollToPosition(0);
        await(() -> news.lastVisiblePosition < 9 && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        list.smoothScrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12 && !news.loadingMore);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s of real time. Each round sleeps 20 ms of real time and then advances
        // the main looper by 100 ms, so delayed main-thread work runs too.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
