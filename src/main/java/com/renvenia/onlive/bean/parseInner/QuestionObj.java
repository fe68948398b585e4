/*
 * Answer option for a quiz question, parcelled field by field so it can travel inside
 * QuestionInfoObj. The Parcel constructor reads id, name, question_id, seq, opt_make and is_select
 * in the same order writeToParcel writes them.
 */
package com.renvenia.onlive.bean.parseInner;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionObj implements Parcelable {

    /**
     * id : A
     * name : 网络货运
     */

    public String id;
    public String name;
    public String question_id;
    public String seq;
//   左侧等级。比如A、B、C、D
    public String opt_make;
    /**
     * Starts at 0; it is written to the parcel, so its current value survives passing the question
     * to another component.
     */
    public int is_select = 0;

    protected QuestionObj(Parcel in) {
        id = in.readString();
        name = in.readString();
        question_id = in.readString();
        seq = in.readString();
        opt_make = in.readString();
        is_select = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(question_id);
        dest.writeString(seq);
        dest.writeString(opt_make);
        dest.writeInt(is_select);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionObj> CREATOR = new Creator<QuestionObj>() {
        @Override
        public QuestionObj createFromParcel(Parcel in) {
            return new QuestionObj(in);
        }

        @Override
        public QuestionObj[] newArray(int size) {
            return new QuestionObj[size];
        }
    };
}
