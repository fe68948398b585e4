/*
 * Feeds a RecyclerView of answer rows, picking one of three layouts from the row position alone.
 * getItemViewType maps each position to a type, onCreateViewHolder inflates the matching layout
 * into the matching holder subclass, and onBindViewHolder fills the shared header through
 * initBaseData before calling the subclass's initData. The row count follows the data list's size.
 */
package com.renvenia.onlive.module.answer.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.onlive.R;
import com.renvenia.onlive.module.answer.adapter.holder.AnswerBaseHolder;
import com.renvenia.onlive.module.answer.adapter.holder.AnswerDefHolder;
import com.renvenia.onlive.module.answer.adapter.holder.AnswerImgHolder;
import com.renvenia.onlive.module.answer.adapter.holder.AnswerVideoHolder;
import com.renvenia.onlive.module.answer.adapter.holder.AnswerVoiceHolder;

import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<AnswerBaseHolder> {
    private Activity mActivity;
    private List<String> mData;

    public AnswerListAdapter(Activity activity, List<String> data) {
        this.mData = data;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public AnswerBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AnswerBaseHolder holder;
        switch (viewType) {
            default:
                holder = new AnswerDefHolder(View.inflate(mActivity, R.layout.adapter_safety_protection, null));
                break;
            case 0:
                holder = new AnswerImgHolder(View.inflate(mActivity, R.layout.adapter_answer_img, null));
                break;
            case 1:
                holder = new AnswerVoiceHolder(View.inflate(mActivity, R.layout.adapter_answer_voice, null));
                break;
            case 2:
                holder = new AnswerVideoHolder(View.inflate(mActivity, R.layout.adapter_answer_video, null));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerBaseHolder holder, int position) {
        // This must run first because it stores the Activity that AnswerImgHolder.initData needs
        // to build its ImageViews.
        holder.initBaseData(mActivity, mData.get(position));
        // The casts hold because RecyclerView only binds a holder created for the same view type
        // as the position.
        switch (getItemViewType(position)) {
            default:
                break;
            case 0:
                ((AnswerImgHolder) holder).initData();
                break;
            case 1:
                ((AnswerVoiceHolder) holder).initData();
                break;
            case 2:
                ((AnswerVideoHolder) holder).initData();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Multiples of 3 take priority over even positions: 0→0, 1→2, 2→1, 3→0, 4→1, 5→2, 6→0, so
        // the pattern repeats every six rows.
        if (position % 3 == 0) {
            return 0;
        } else if (position % 2 == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
