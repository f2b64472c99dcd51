/*
 * Base activity that wires the layout's toolbar as the support action bar, with its own title
 * TextView and a back navigation icon, and hides the soft keyboard when a touch reaches the
 * activity. Subclasses call setContentView first, then initActionBar, then setToolbarTitle. The
 * back icon runs the registered OnBackBtnClickListener, or finishes the activity when none was
 * set.
 */
package com.bridarex.kika.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bridarex.kika.R;

public class MyBaseAppCompatActivity extends AppCompatActivity {

    /**
     * Both stay null until initActionBar finds the toolbar, so a setToolbarTitle call before that
     * does nothing.
     */
    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    public boolean initActionBar(){
        // Passes the listener held at this moment. A later setOnBackBtnClickListener call does not
        // reach the click handler already installed, so set the listener first.
        return initActionBar(backBtnClickListener);
    }

    public boolean initActionBar(final OnBackBtnClickListener listener) {

        toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        if (toolbar == null) {
            // False means the layout has no activity_toolbar view; toolbar stays null and nothing
            // else is wired.
            return false;
        }
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (getTitle() != null) {
            toolbarTitle.setText(getTitle());
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden so that only toolbarTitle shows the activity title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                } else {
                    MyBaseAppCompatActivity.this.finish();
                }
            }
        });
        return true;
    }

    public interface OnBackBtnClickListener {
        void onBackClicked();
    }

    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    private OnBackBtnClickListener backBtnClickListener;

    public void setOnBackBtnClickListener(OnBackBtnClickListener backBtnClickListener) {
        this.backBtnClickListener = backBtnClickListener;
    }

    // ================ hide keyboard when touch the screen ================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view holds focus, the touch is consumed and the result is whether the keyboard
        // was hidden; the event reaches super only when nothing is focused.
        if (getCurrentFocus() != null) {
        /*隐藏软键盘*/
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
