/*
 * Holds one sentence row: its id, category id, foreign text, Chinese text and liked flag. It can
 * be passed through a Parcel between screens. writeToParcel and CREATOR must keep the same field
 * order, since values are read back by position.
 */
package sr.daiv.alls.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sentence in the foreign language with its Chinese.
 */
public class Sentence implements Parcelable {
    private int sid;
    private int classifyId;
    private String foreign;
    private String zh;
    private boolean liked;

    public Sentence(int sid, int classifyId, String foreign, String zh, boolean liked) {
        this.sid = sid;
        this.classifyId = classifyId;
        this.foreign = foreign;
        this.zh = zh;
        this.liked = liked;
    }

    public int getSid() {
        return sid;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getForeign() {
        return foreign;
    }

    public String getZh() {
        return zh;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Changes only this object; the stored row changes through the store's like methods.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sid);
        dest.writeInt(classifyId);
        dest.writeString(foreign);
        dest.writeString(zh);
        // liked travels as the int 1 or 0.
        dest.writeInt(liked ? 1 : 0);
    }

    public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
        @Override
        public Sentence createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order: sid,
            // classify id, foreign, Chinese, liked.
            return new Sentence(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };
}
