/*
 * Shows the new_group_sport_dialog_layout and forwards a click on either of its two items to one
 * listener, passing the clicked view. The listener is read when a click happens, so it can be set
 * before or after the dialog is shown; while it is null, clicks do nothing.
 */
package com.bridarex.sga.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.bridarex.kika.R;

public class GroupSportDialog
  extends AlertDialog
{
  GroupSportDialogItemOnClickListener itemClickListener;
  private Context context;
  
  public GroupSportDialog(Context context)
  {
    super(context);
    this.context = context;
  }
  
  public GroupSportDialog(Context context, int theme)
  {
    super(context, theme);
    this.context = context;
  }
  
  public GroupSportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
    this.context = context;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_group_sport_dialog_layout);
    // Both items call the same callback method, so the listener must tell them apart from the view
    // it receives.
    findViewById(R.id.tv_new_group_sport).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (GroupSportDialog.this.itemClickListener != null) {
          GroupSportDialog.this.itemClickListener.onDialogItemClick(view);
        }
      }
    });
    findViewById(R.id.tv_join_group_sport).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (GroupSportDialog.this.itemClickListener != null) {
          GroupSportDialog.this.itemClickListener.onDialogItemClick(view);
        }
      }
    });
  }
  
  /**
   * Replaces any earlier listener; passing null turns the item clicks off.
   */
  public void setOnItemClickListener(GroupSportDialogItemOnClickListener listener)
  {
    this.itemClickListener = listener;
  }
  
  public static abstract interface GroupSportDialogItemOnClickListener
  {
    public abstract void onDialogItemClick(View view);
  }
}
