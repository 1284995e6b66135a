package com.selratia.yjs.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {
    public String id;
    public String author;
    public String source;
    public String title;
    public String type;
    public String tags;
    public String pic;
    public String actionTime;
    public long createTime;
    public String content;
    public String relativeCode;
    public String newsLead;
    public String timeLine;
    public String video;

    protected News(Parcel in) {
        id = in.readString();
        author = in.readString();
        source = in.readString();
        title = in.readString();
        type = in.readString();
        tags = in.readString();
        pic = in.readString();
        actionTime = in.readString();
        createTime = in.readLong();
        content = in.readString();
        relativeCode = in.readString();
        newsLead = in.readString();
        timeLine = in.readString();
        video = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(source);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(tags);
        dest.writeString(pic);
        dest.writeString(actionTime);
        dest.writeLong(createTime);
        dest.writeString(content);
        dest.writeString(relativeCode);
        dest.writeString(newsLead);
        dest.writeString(timeLine);
        dest.writeString(video);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
