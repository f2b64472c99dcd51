/*
 * Maps the cloud class "Virtualgood" onto typed accessors over the AVObject key-value store. Plain
 * fields such as name, size, interval and integral need go straight through put and the typed
 * getters. Four image slots are filled from local files: each setter reads the whole file into
 * memory and stores it as an AVFile named after the file, and each getter hands back that AVFile.
 * The creation and expiry times are stored as Dates and read as epoch milliseconds, and either one
 * falls back to the current time when it is missing.
 */
package com.bridarex.kika.data.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.bridarex.pda.outTool.FileHelper;

import java.io.File;
import java.util.Date;

@AVClassName("Virtualgood")
public class RemoteVirtualgood extends AVObject {

    public static final String UID_KEY = "uid";
    public static final String NAME_KEY = "name";
    public static final String FULL_COVER_KEY = "full_cover";
    public static final String EMPTY_COVER_KEY = "empty_cover";
    public static final String FILLER_MASK_KEY = "filler_mask";
    public static final String FILLER_KEY = "filler";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String INTERVAL_KEY = "interval";
    public static final String INTEGRAL_NEED_KEY = "integral_need";
    public static final String VALID_KEY = "valid";
    public static final String EXPIREDTIME_KEY = "expiredTime";
    public static final String CREATEAT_KEY = "createAt";

    public RemoteVirtualgood() {

    }

    public RemoteVirtualgood(Parcel in) {
        super(in);
    }

    public void setUid(String uid) {
        put(UID_KEY, uid);
    }

    public String getUid() {
        return getString(UID_KEY);
    }

    public void setName(String name) {
        put(NAME_KEY, name);
    }

    public String getName() {
        return getString(NAME_KEY);
    }

    /**
     * Loads the entire file into a byte array before wrapping it, so large images cost their full
     * size in memory. The AVFile takes only the file's own name, not its directory path.
     */
    public void setFullCover(File file) {
        byte[] byteData = FileHelper.readFileBytes(file.getAbsolutePath());
        put(FULL_COVER_KEY, new AVFile(file.getName(), byteData));
    }

    public AVFile getFullCover() {
        return getAVFile(FULL_COVER_KEY);
    }

    /**
     * Follows the same read-and-wrap steps as setFullCover, stored under the empty-cover key.
     */
    public void setEmptyCover(File file) {
        byte[] byteData = FileHelper.readFileBytes(file.getAbsolutePath());
        put(EMPTY_COVER_KEY, new AVFile(file.getName(), byteData));
    }

    public AVFile getEmptyCover() {
        return getAVFile(EMPTY_COVER_KEY);
    }

    /**
     * Follows the same read-and-wrap steps as setFullCover, stored under the filler-mask key.
     */
    public void setFillerMask(File file) {
        byte[] byteData = FileHelper.readFileBytes(file.getAbsolutePath());
        put(FILLER_MASK_KEY, new AVFile(file.getName(), byteData));
    }

    public AVFile getFillerMask() {
        return getAVFile(FILLER_MASK_KEY);
    }

    /**
     * Follows the same read-and-wrap steps as setFullCover, stored under the filler key.
     */
    public void setFiller(File file) {
        byte[] byteData = FileHelper.readFileBytes(file.getAbsolutePath());
        put(FILLER_KEY, new AVFile(file.getName(), byteData));
    }

    public AVFile getFiller() {
        return getAVFile(FILLER_KEY);
    }

    public void setWidth(int width) {
        put(WIDTH_KEY, width);
    }

    public int getWidth() {
        return getInt(WIDTH_KEY);
    }

    public void setHeight(int height) {
        put(HEIGHT_KEY, height);
    }

    public int getHeight() {
        return getInt(HEIGHT_KEY);
    }

    public void setInterval(int interval) {
        put(INTERVAL_KEY, interval);
    }

    public int getInterval() {
        return getInt(INTERVAL_KEY);
    }

    public void setIntegralNeed(int need) {
        put(INTEGRAL_NEED_KEY, need);
    }

    public int getIntegralNeed() {
        return getInt(INTEGRAL_NEED_KEY);
    }

    public void setValid(boolean valid) {
        put(VALID_KEY, valid);
    }

    /**
     * Reads the flag stored by setValid.
     */
    public boolean getValid() {
        return getBoolean(VALID_KEY);
    }

    /**
     * A missing creation date reads as the moment of the call, not as zero.
     */
    public long getCreateAt() {
        Date date = getDate(CREATEAT_KEY);

        if (date == null) {
            date = new Date();
        }

        return date.getTime();
    }

    public void setCreateAt(long createAt) {
        put(CREATEAT_KEY, new Date(createAt));
    }

    /**
     * A missing expiry date also reads as the moment of the call, so a good with no expiry set
     * looks as if it expires at the instant it is read.
     */
    public long getExpiredTime() {
        Date date = getDate(EXPIREDTIME_KEY);

        if (date == null) {
            date = new Date();
        }

        return date.getTime();
    }

    public void setExpiredTime(long expiredTime) {
        put(EXPIREDTIME_KEY, new Date(expiredTime));
    }

    /**
     * Required by Parcelable so that the Parcel constructor above can rebuild instances.
     */
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

}
