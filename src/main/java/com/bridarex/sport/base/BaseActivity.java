/*
 * Abstract base that requires each sport screen to supply initView and initData; it adds no
 * behaviour of its own and calls neither method.
 */
package com.bridarex.sport.base;

import android.app.Activity;

/**
 * Base of the sport screens. It sets no content, so a subclass may request window features in
 * its onCreate before its own setContentView.
 */
public abstract class BaseActivity extends Activity {

	protected abstract void initView();

	protected abstract void initData();
}
