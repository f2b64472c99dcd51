/*
 * Builds a loading dialog whose content is the dialog_loading layout, styled with
 * CustompopLoadingDialog. Builder.create makes a new dialog on each call and stores it and the
 * inflated view in static fields, replacing the previous ones. The dialog ignores touches outside
 * it and cancels on the back key.
 */
package com.bridarex.sport.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.kika.R;

public class CustomLoadingDialog extends Dialog {

	static Dialog dialog;
	private static View loadingView;

	public CustomLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomLoadingDialog(Context context) {
		super(context);
	}

	public static View getLoadingView() {
		return CustomLoadingDialog.loadingView;
	}

	public static void setLoadingView(View loadingView) {
		CustomLoadingDialog.loadingView = loadingView;
	}

	@Override
	public void onBackPressed() {
		this.cancel();
		super.onBackPressed();
	}

	public static class Builder {

		private Context context;
		private View loadingView;

		public Builder(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public View getLoadingView() {
			return loadingView;
		}

		public void setLoadingView(View loadingView) {
			this.loadingView = loadingView;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomLoadingDialog create(int flags) {

			// The context must supply a LayoutInflater. The view is inflated with a null parent,
			// so its layout parameters come from the addContentView call below.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			dialog = new CustomLoadingDialog(context,
					R.style.CustompopLoadingDialog);

			// inflate a new content view for each dialog; every type uses the loading layout
			switch (flags) {
			case 0:
			default:
				CustomLoadingDialog
						.setLoadingView(inflater.inflate(R.layout.dialog_loading, null));
				break;
			}

			dialog.addContentView(CustomLoadingDialog.getLoadingView(),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// Only outside touches are blocked; the back key still cancels through onBackPressed.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(CustomLoadingDialog.getLoadingView());
			// The cast holds because dialog was just assigned a new CustomLoadingDialog.
			return (CustomLoadingDialog) dialog;
		}
	}
}
