/*
 * Maps the Advertising cloud class to typed accessors for its name, status and post image. The
 * annotation binds this subclass to that class name, so queries such as
 * RemoteTool.queryAdvertising return this type.
 */
package com.bridarex.kika.data.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.bridarex.pda.outTool.FileHelper;

import java.io.File;

@AVClassName("Advertising")
public class RemoteAdvertising extends AVObject {

  public static final String NAME_KEY = "name";
  public static final String STATUS_KEY = "status";
  public static final String POST_KEY = "post";

  public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

  public RemoteAdvertising() {
    super();
  }

  /**
   * Lets the object be rebuilt from a Parcel.
   */
  public RemoteAdvertising(Parcel in) {
    super(in);
  }

  public String getName() {
    return getString(NAME_KEY);
  }

  public void setName(String name) {
    put(NAME_KEY, name);
  }

  public int getStatus() {
    return getInt(STATUS_KEY);
  }

  public void setStatus(int status) {
    put(STATUS_KEY, status);
  }

  public AVFile getPost() {
    return getAVFile(POST_KEY);
  }

  /**
   * Reads the file fully into memory at call time and stores it as an AVFile carrying the file's
   * own name.
   */
  public void setPost(File post) {
    byte[] postData = FileHelper.readFileBytes(post.getAbsolutePath());
    put(POST_KEY, new AVFile(post.getName(), postData));
  }
}
