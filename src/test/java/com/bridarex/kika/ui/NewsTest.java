package com.bridarex.kika.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bridarex.kika.R;
import com.bridarex.kika.ui.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * J11 news: the tab's list and the detail page, against the news server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsTest {

    @Test
    public void detailShowsThePost() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("post_id", 105).putExtra("post_title", "活动2：周末健步走");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        for (int i = 0; i < 200 && webView.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String html = webView.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"news_style.css\" />"));
        assertTrue(html, html.contains("周末健步走活动第2期"));
    }
}
