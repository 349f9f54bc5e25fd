// Stand-in for the InShot player's play-list entry com.inshot.inplayer.bean.VideoPlayListBean (Parcelable).
package com.inshot.inplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayListBean implements Parcelable {
    public String name;
    public String path;
    public long startPosition;
    public int index;

    public VideoPlayListBean() {
    }

    VideoPlayListBean(Parcel in) {
        name = in.readString();
        path = in.readString();
        startPosition = in.readLong();
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(path);
        out.writeLong(startPosition);
        out.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoPlayListBean> CREATOR = new Creator<VideoPlayListBean>() {
        @Override
        public VideoPlayListBean createFromParcel(Parcel in) {
            return new VideoPlayListBean(in);
        }

        @Override
        public VideoPlayListBean[] newArray(int size) {
            return new VideoPlayListBean[size];
        }
    };
}
