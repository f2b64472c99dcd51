/*
 * Fetches one page of posts on a background thread. The query always includes context=embed and a
 * page size of 10, and the arguments can add a page number and a category name. The listener gets
 * onStart first, then gets onSuccess with the list or onFailure on the UI thread, unless the task
 * was cancelled. The succeeded and error fields carry the outcome from fetchNewsList to
 * deliverResults.
 */
package com.bridarex.kika.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.bridarex.kika.data.model.News;
import com.bridarex.kika.net.http.HttpClientUtils;
import com.bridarex.kika.net.http.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsGetTask extends BaseGetTask<String, Void, ArrayList<News>> {

    public interface ResponseListener {
        public void onStart();

        public void onSuccess(ArrayList<News> list);

        public void onFailure(Exception error);
    }

    private ResponseListener listener;

    private boolean succeeded = true;
    private Exception error;

    public NewsGetTask(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected ArrayList<News> doInBackground(String... postIds) {
        return fetchNewsList(postIds);
    }

    @Override
    protected void onPostExecute(ArrayList<News> result) {
        deliverResults(result);
    }

    /**
     * onSuccess is only reached when the request and the parse both succeeded. It can still
     * receive an empty list when the server returned an empty array.
     */
    protected void deliverResults(ArrayList<News> result) {
        if (!isCancelled() && listener != null) {
            if (succeeded) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(error);
            }
        }
    }

    /**
     * A call such as execute("2", "news") adds filter[paged]=2 and filter[category_name]=news to
     * the query, alongside filter[posts_per_page]=10 and context=embed.
     */
    protected ArrayList<News> fetchNewsList(String... param) {
        String apiUrl = POSTS_URL;

        ArrayList<News> newsList = new ArrayList<>();

        HashMap<String, String> params = new HashMap<>();
        params.put(CONTEXT_KEY, EMBED_VALUE);
        params.put(POSTS_PER_PAGE_KEY, PAGE_SIZE);

        // With zero arguments, or three or more, neither a page nor a category is sent, so only
        // the default query goes out.
        if (param != null) {
            if (param.length == 1) {
                params.put(PAGED_KEY, param[0]);
            } else if (param.length == 2) {
                params.put(PAGED_KEY, param[0]);
                params.put(CATEGORY_NAME_KEY, param[1]);
            }
        }

        apiUrl = UrlUtils.buildQueryUrl(apiUrl, params);

        String json = "";

        try {
            json = HttpClientUtils.get(apiUrl);
        } catch (Exception e) {
            succeeded = false;
            error = e;
            // A transport error returns null right away, and the listener then gets onFailure with
            // that exception.
            return null;
        }

        if (!TextUtils.isEmpty(json)) {
            // A body that is not a post array reports onFailure with the parse error.
            try {
                // Copies the parsed List into an ArrayList to match the declared return type.
                newsList = new ArrayList<>(JSONArray.parseArray(json, News.class));
            } catch (Exception e) {
                succeeded = false;
                error = e;
            }
        } else {
            // An empty body fails with error still null and returns the empty list created above.
            succeeded = false;
        }

        return newsList;
    }
}
