/*
 * Fetches a single post by id on a background thread, building the URL from POSTS_URL plus the id
 * and parsing the JSON into News with fastjson. The listener gets onStart before the work begins,
 * then gets either onSuccess or onFailure on the UI thread unless the task was cancelled. The
 * succeeded and error fields are written in the background and read in onPostExecute, and
 * AsyncTask's fixed call order makes those writes visible.
 */
package com.bridarex.kika.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bridarex.kika.data.model.News;
import com.bridarex.kika.net.http.HttpClientUtils;
import com.bridarex.kika.net.http.UrlUtils;

public class NewsGetByIdTask extends BaseGetTask<String, Void, News> {

    public interface ResponseListener {
        public void onStart();

        public void onSuccess(News news);

        public void onFailure(Exception error);
    }

    private ResponseListener listener;

    /**
     * Starts out true and is only ever cleared. Because an AsyncTask runs only once, there is no
     * reset.
     */
    private boolean succeeded = true;
    private Exception error;

    public NewsGetByIdTask(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected News doInBackground(String... postIds) {
        return fetchNews(postIds);
    }

    @Override
    protected void onPostExecute(News news) {
        deliverResult(news);
    }

    /**
     * Only the first id is used, and any further ids are ignored.
     */
    protected News fetchNews(String... postIds) {
        String apiUrl = "";

        if (postIds != null) {
            apiUrl = UrlUtils.appendPath(POSTS_URL, postIds[0]);
        }

        String json = "";

        try {
            json = HttpClientUtils.get(apiUrl);
        } catch (Exception e) {
            succeeded = false;
            error = e;
        }

        News news = null;

        // An empty body counts as a failure with error left null, so onFailure can receive null.
        if (!TextUtils.isEmpty(json)) {

            try {
                news = JSON.parseObject(json, News.class);
            } catch (Exception e) {
                succeeded = false;
                error = e;
            }
        } else {
            succeeded = false;
        }

        return news;
    }

    /**
     * Reports nothing once the task is cancelled. A parse failure reaches onFailure with the parse
     * exception.
     */
    protected void deliverResult(News news) {
        if (!isCancelled() && listener != null) {
            if (succeeded) {
                listener.onSuccess(news);
            } else {
                listener.onFailure(error);
            }
        }
    }
}
