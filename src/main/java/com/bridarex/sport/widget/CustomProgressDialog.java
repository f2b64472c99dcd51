/*
 * Shows a ProgressDialog whose content is replaced by the dialog_loading layout, with the message
 * put in its loadingTv view when the dialog is created. The two-argument constructor lets an
 * outside touch cancel the dialog; the three-argument one stores a mode and does not. A static
 * one-second timer, shared by all instances, can be started and stopped beside it.
 */
package com.bridarex.sport.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridarex.kika.R;

public class CustomProgressDialog extends ProgressDialog {

	private int mode;
	private String message, label;
	private TextView messageView;
	private ProgressBar progressBar;
	private Context context;
	private AnimationDrawable animationDrawable;
	private int progressValue = 0;
	static final int LEVEL_ONE = 1;
	static final int LEVEL_TWO = 2;
	static final int LEVEL_THREE = 3;
	static int elapsedSeconds = 0;
	static boolean running = true;
	static Thread elapsedTimerThread;

	public CustomProgressDialog(Context context, String message) {
		super(context);
		this.context = context;
		this.message = message;
		this.setCanceledOnTouchOutside(true);
	}

	public CustomProgressDialog(Context context, String message, int mode) {
		super(context);
		this.context = context;
		this.message = message;
		this.mode = mode;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Runs after initView because messageView is only found there.
		messageView.setText(message);
	}

	/**
	 * Takes a String, so a call with a String picks this overload over
	 * ProgressDialog.setMessage(CharSequence). Before onCreate, messageView is still null and the
	 * call throws NullPointerException.
	 */
	public void setMessage(String message) {

		messageView.setText(message);
	}

	private void initView() {

		setContentView(R.layout.dialog_loading);
		messageView = (TextView) findViewById(R.id.loadingTv);

	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	/**
	 * A background thread counts seconds in the static elapsedSeconds and stops itself after 10,
	 * resetting the count to 0. stopTimer interrupts it, so it ends at once. The fields are
	 * static, so all dialogs share one timer state.
	 */
	public static void startTimer(Context context) {
		running = true;
		elapsedTimerThread = new Thread(new Runnable() {

			public void run() {
				while (running) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException err) {
						// An interrupt from stopTimer ends the thread here; stopTimer has already
						// set elapsedSeconds to 0.
						return;
					}

					elapsedSeconds++;
					if (elapsedSeconds == 10) {
						elapsedSeconds = 0;
						running = false;
					}
				}

			}
		});
		elapsedTimerThread.start();

	}

	public static void stopTimer() {
		elapsedSeconds = 0;
		running = false;
		// Null until the first startTimer call.
		if (elapsedTimerThread != null) {
			elapsedTimerThread.interrupt();
		}
	}

}
