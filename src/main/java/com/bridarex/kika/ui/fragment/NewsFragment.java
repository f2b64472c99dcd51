/*
 * Shows a paged news list in a RecyclerView, with pull-to-refresh and load-more when scrolled to
 * the end. loadFirstPage fetches page 1 and replaces newsList, while loadNextPage increments page
 * and appends the result. Both run NewsGetTask on the thread-pool executor, and its
 * ResponseListener callbacks update the loading, loadingMore, loaded and hasMore flags that gate
 * further loads. onResume loads the first page only until one load has succeeded. Tapping an item
 * opens NewsDetailActivity with the item's id and title.
 */
package com.bridarex.kika.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.kika.MainApplication;
import com.bridarex.kika.R;
import com.bridarex.kika.data.model.News;
import com.bridarex.kika.net.NewsGetTask;
import com.bridarex.kika.ui.activity.NewsDetailActivity;
import com.bridarex.kika.ui.adapter.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, NewsListAdapter.OnItemClickListener {

    /**
     * Intent extra keys under which onItemClick passes the tapped item's id and title.
     */
    public static final String NEWS_ID_KEY = "post_id";
    public static final String NEWS_TITLE_KEY = "post_title";

    private View rootView;
    SwipeRefreshLayout refreshLayout;
    NewsListAdapter newsAdapter;
    /**
     * Refreshed on every scroll by onScrolled and compared with the item count when scrolling
     * settles.
     */
    int lastVisiblePosition;
    List<News> newsList = new ArrayList<>();

    /**
     * Nothing in this class sets it to false, so onResume's check depends on loading and loaded.
     */
    private boolean initialized = true;
    boolean loading = false;
    boolean loaded = false;
    /**
     * hasMore turns false once a page returns fewer than 10 items, and only loadFirstPage sets it
     * back to true.
     */
    boolean loadingMore = false, hasMore = true;
    private int page = 1;

    public NewsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across view recreation and detached from any old parent,
        // since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news, container, false);
        }

        final ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.news_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        newsAdapter = new NewsListAdapter(newsList);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = manager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 items, lastVisiblePosition 19 is the last row, so 19 + 1 == 20
                // requests the next page once scrolling goes idle.
                if (!loadingMore && !loading && hasMore && newState
                        == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1 == newsAdapter.getItemCount())) {
                    loadNextPage();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After one successful load, loaded stays true, so returning to the fragment does not
        // reload. Only pull-to-refresh does.
        refreshIfVisible(initialized && !loading && !loaded);
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes newsList, the same list last handed to the adapter by setNews.
        int newsId = newsList.get(position).id;
        String newsTitle = newsList.get(position).title.rendered;
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra(NEWS_ID_KEY, newsId);
        intent.putExtra(NEWS_TITLE_KEY, newsTitle);
        startActivity(intent);
    }


    private void refreshIfVisible(boolean doPopulate) {
        if (doPopulate) {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // Setting page back to 1 also makes any loadNextPage still in flight see nextPage != page
        // and drop its result.
        page = 1;
        hasMore = true;
        NewsGetTask newsGetTask = new NewsGetTask(new NewsGetTask.ResponseListener() {
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
                loading = true;
            }

            @Override
            public void onSuccess(ArrayList<News> list) {
                refreshLayout.setRefreshing(false);
                loading = false;
                loaded = true;

                // A null list keeps the previous items. Otherwise the reference is replaced, so
                // later appends go into this new list.
                if (list != null) {
                    newsList = list;
                    // A page shorter than 10 items is treated as the last one.
                    if (list.size() < 10) {
                        hasMore = false;
                    }
                    newsAdapter.setNews(newsList);
                }
            }

            @Override
            public void onFailure(Exception e) {
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
        newsGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(page));
    }

    final void loadNextPage() {
        // A refresh meanwhile sets page back to 1; this page's result or failure then no longer
        // applies.
        final int nextPage = ++page;
        NewsGetTask newsGetTask = new NewsGetTask(new NewsGetTask.ResponseListener() {
            @Override
            public void onStart() {
                loadingMore = true;
            }

            @Override
            public void onSuccess(ArrayList<News> list) {
                loadingMore = false;
                // The result is appended only if no refresh reset page after this request started.
                if (list != null && nextPage == page) {
                    if (list.size() < 10) {
                        hasMore = false;
                    }
                    newsList.addAll(list);
                    newsAdapter.setNews(newsList);
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingMore = false;
                if (nextPage == page) {
                    // Rolls page back so the next scroll to the end asks for the same page again.
                    // Example: page goes from 2 to 3, the load fails, page returns to 2, and the
                    // next attempt requests page 3.
                    page--;
                }
            }
        });
        // page equals nextPage here, because it was incremented just above.
        newsGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(page));
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a first-page load is running, so two never overlap.
        if (!loading) {
            loadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getRefWatcher(getActivity()).watch(this);

    }
}
