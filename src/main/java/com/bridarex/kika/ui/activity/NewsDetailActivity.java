/*
 * Shows one news post. The id and title arrive as intent extras, the post is fetched in the
 * background by id, and its rendered HTML is shown in a WebView styled by a bundled stylesheet. A
 * touch listener keeps the page from moving sideways, and the back key walks the WebView's history
 * before leaving the activity.
 */
package com.bridarex.kika.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.bridarex.kika.R;
import com.bridarex.kika.data.model.News;
import com.bridarex.kika.net.NewsGetByIdTask;

public class NewsDetailActivity extends MyBaseAppCompatActivity {

    WebView webView;
    float touchStartX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Intent intent = getIntent();

        int postId = intent.getIntExtra("post_id", -1);
        String title = intent.getStringExtra("post_title");

        // The activity closes only when both extras are missing; with just a title the fetch still
        // runs, using the string "-1" as the id.
        if (postId == -1 && TextUtils.isEmpty(title)) {
            finish();
        } else {
            initActionBar();
            setToolbarTitle(title);
            webView = (WebView) findViewById(R.id.webview);
            webView.setHorizontalScrollBarEnabled(false);

            // Lock horizontal movement of single-finger gestures to the touch-down x position
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true swallows every multi-finger event, so pinch gestures never
                    // reach the WebView.
                    if (event.getPointerCount() > 1) {
                        return true;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Rewriting x to the touch-down position makes the WebView see only
                            // vertical movement, and returning false then lets it handle the
                            // altered event.
                            event.setLocation(touchStartX, event.getY());
                            break;
                    }
                    return false;
                }
            });
            new NewsGetByIdTask(new NewsGetByIdTask.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(News news) {
                    String cssPath = "<link rel=\"stylesheet\" type=\"text/css\" href=\"news_style.css\" />";
                    String htmlContent = cssPath + news.content.rendered;
                    // The asset base URL lets the relative href resolve to news_style.css in the
                    // app's assets.
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(getApplicationContext(), "加载失败，请查看网络，或稍后重试", Toast.LENGTH_SHORT).show();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(postId));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through links followed inside the page; only at the first page does it
        // fall through to normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
