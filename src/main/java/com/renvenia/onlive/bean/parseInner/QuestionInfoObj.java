/*
 * Quiz question record that can pass between Android components as a Parcelable, with its answer
 * options held as QuestionObj entries. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order: ten scalar fields, then the typed list of options. CREATOR
 * rebuilds instances through that constructor, and the options are restored through
 * QuestionObj.CREATOR.
 */
package com.renvenia.onlive.bean.parseInner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionInfoObj implements Parcelable {


    /**
     * id : 14
     * stem : 5月31日，国家发改委正着手制定《____实施意见》，确定加快网络货运发展的标准化流程和指导意见，扩大有效供给，满足个性化、多样化、高品质运输需求，提升现代流通体系的效率和国际竞争力。
     * answer :
     * analysis :
     * type : 2
     * category_id : 9
     * is_favorite : 0
     * score : 10
     * right_make :
     * right_opt_id : A,B,C
     * option : [{"id":"A","name":"网络货运"},{"id":"B","name":"依法治网"},{"id":"C","name":"科技平台"},{"id":"D","name":"诚信建设"}]
     */

    public String id;
    public String stem;
    public String answer;
    public String analysis;
    public String type;
    public String category_id;
    public int is_favorite;
    public String score;
    public String right_make;
    /**
     * The sample value "A,B,C" lists several correct option ids separated by commas.
     */
    public String right_opt_id;
    public ArrayList<QuestionObj> option;

    /**
     * Order is id, stem, type, score, answer, analysis, category_id, is_favorite, right_make,
     * right_opt_id, option; a new field must go at the same position in writeToParcel, or every
     * later value is read from the wrong slot.
     */
    protected QuestionInfoObj(Parcel in) {
        id = in.readString();
        stem = in.readString();
        type = in.readString();
        score = in.readString();
        answer = in.readString();
        analysis = in.readString();
        category_id = in.readString();
        is_favorite = in.readInt();
        right_make = in.readString();
        right_opt_id = in.readString();
        // Builds a new ArrayList, creating each option through QuestionObj.CREATOR.
        option = in.createTypedArrayList(QuestionObj.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(stem);
        dest.writeString(type);
        dest.writeString(score);
        dest.writeString(answer);
        dest.writeString(analysis);
        dest.writeString(category_id);
        dest.writeInt(is_favorite);
        dest.writeString(right_make);
        dest.writeString(right_opt_id);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(option);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionInfoObj> CREATOR = new Creator<QuestionInfoObj>() {
        @Override
        public QuestionInfoObj createFromParcel(Parcel in) {
            return new QuestionInfoObj(in);
        }

        @Override
        public QuestionInfoObj[] newArray(int size) {
            return new QuestionInfoObj[size];
        }
    };
}
