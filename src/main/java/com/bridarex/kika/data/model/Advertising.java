/*
 * Parcelable advertising model with a status, a name and a nested PostEntity holding a url, so it
 * can be passed between Android components in a Parcel. Each class writes its fields in one order,
 * and its Parcel constructor reads them back in that same order. Changing one side without the
 * other misreads every field that follows.
 */
package com.bridarex.kika.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
* Advertising model.
*/

public class Advertising implements Parcelable{

    public static final String ADVERTISING_PARAMS_KEY = "advertising";
    
    public static class PostEntity implements Parcelable {
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {     
           dest.writeString(url);
        }
        
        public PostEntity () {
            
        }
        
        protected PostEntity(Parcel in) {
            url = in.readString();
        }

        /**
         * The Parcel framework looks up CREATOR by name to rebuild PostEntity objects, so the
         * field must stay public static final.
         */
        public static final Parcelable.Creator<PostEntity> CREATOR = new Parcelable.Creator<PostEntity>() {
            @Override
            public PostEntity createFromParcel(Parcel in) {
                return newPostEntity(in);
            }

            @Override
            public PostEntity[] newArray(int size) {
                return newPostEntityArray(size);
            }

            public PostEntity newPostEntity(Parcel in) {
                return new PostEntity(in);
            }

            public PostEntity[] newPostEntityArray(int size) {
                return new PostEntity[size];
            }
        };
    }

    public int status;
    public PostEntity post;
    public String name;
    
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.name);
        // post is written last as a nested Parcelable. A null post is written as a null marker,
        // which readParcelable turns back into null.
        dest.writeParcelable(this.post, flags);
    }

    public Advertising () {        
    }
    
    protected Advertising(Parcel in) {
        this.status = in.readInt();
        this.name = in.readString();
        // PostEntity's class loader is passed so the framework can find PostEntity.CREATOR when
        // reading the nested object.
        this.post = in.readParcelable(PostEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<Advertising> CREATOR = new Parcelable.Creator<Advertising>() {
        @Override
        public Advertising createFromParcel(Parcel in) {
            return newAdvertising(in);
        }

        @Override
        public Advertising[] newArray(int size) {
            return newAdvertisingArray(size);
        }

        public Advertising newAdvertising(Parcel in) {
            return new Advertising(in);
        }

        public Advertising[] newAdvertisingArray(int size) {
            return new Advertising[size];
        }
    
    };
}
