package com.bridarex.kika.net;

import android.os.AsyncTask;

/**
 * 异步获取信息基类
 */
public abstract class BaseGetTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final String XO7ONURL = "cdn.example";
    /**
     * Host[:port] of the news server: the system property kika.news.host when set (the news
     * server replacement in tests and the start command), else the address below.
     */
    public static final String WPURL = System.getProperty("kika.news.host", "203.0.113.25");
    /**
     * Appended to image URLs as a resize request for width 600.
     */
    public static final String IMGSIZE = "?imageView2/0/w/600";

    /**
     * WordPress REST API v2 endpoints over plain HTTP, all built from WPURL.
     */
    protected static final String POSTS_URL = "http://" + WPURL + "/wp-json/wp/v2/posts";
    protected static final String CATEGORIES_URL = "http://" + WPURL + "/wp-json/wp/v2/categories";
    protected static final String MEDIA_URL = "http://" + WPURL + "/wp-json/wp/v2/media";
    protected static final String COMMENTS_URL = "http://" + WPURL + "/wp-json/wp/v2/comments";

    protected static final String CONTEXT_KEY = "context";
    protected static final String EMBED_VALUE = "embed";

    protected static final String POSTS_PER_PAGE_KEY = "filter[posts_per_page]";
    protected static final String PAGED_KEY = "filter[paged]";
    protected static final String CATEGORY_NAME_KEY = "filter[category_name]";

    /**
     * Kept as a string because query parameters are string pairs.
     */
    protected static final String PAGE_SIZE = "10";
}
