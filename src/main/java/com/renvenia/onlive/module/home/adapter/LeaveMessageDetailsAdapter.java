/*
 * Shows the items of one leave-message conversation in a RecyclerView, choosing a view holder by
 * each item's type string. getItemViewType maps the type to a code, onCreateViewHolder inflates
 * the layout for that code, and onBindViewHolder first gives the holder the activity, position,
 * whole list and this adapter, then calls that holder's own initData. All three methods share the
 * code values 0 to 3, so a new type has to be added to each of them.
 */
package com.renvenia.onlive.module.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.onlive.R;
import com.renvenia.onlive.bean.parseInner.LeaveMessageDetailsParseInnerObj;
import com.renvenia.onlive.module.home.adapter.holder.LeaveMessageDetailsAudioHolder;
import com.renvenia.onlive.module.home.adapter.holder.LeaveMessageDetailsBaseHolder;
import com.renvenia.onlive.module.home.adapter.holder.LeaveMessageDetailsDefHolder;
import com.renvenia.onlive.module.home.adapter.holder.LeaveMessageDetailsImageHolder;
import com.renvenia.onlive.module.home.adapter.holder.LeaveMessageDetailsTextHolder;
import com.renvenia.onlive.module.home.adapter.holder.LeaveMessageDetailsVideoHolder;

import java.util.List;

/**
 * 留言详情适配器
 */
public class LeaveMessageDetailsAdapter extends RecyclerView.Adapter<LeaveMessageDetailsBaseHolder> {

    /**
     * The list is kept by reference, not copied; after changing it from outside, this adapter must
     * be notified before the rows redraw.
     */
    private List<LeaveMessageDetailsParseInnerObj> mData;
    private Activity mActivity;

    public LeaveMessageDetailsAdapter(Activity activity, List<LeaveMessageDetailsParseInnerObj> data) {
        this.mData = data;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public LeaveMessageDetailsBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes 0 to 3 stand for text, image, audio and video; any other code, such as the 999
        // returned for an unknown type, gets the default holder.
        LeaveMessageDetailsBaseHolder holder;
        switch (viewType) {
            case 0:
                // Because the parent is null, the layout_ attributes on the item layout's root are
                // not applied by the RecyclerView.
                holder = new LeaveMessageDetailsTextHolder(View.inflate(mActivity, R.layout.adapter_leavemessagedetails_text, null));
                break;
            case 1:
                holder = new LeaveMessageDetailsImageHolder(View.inflate(mActivity, R.layout.adapter_leavemessagedetails_image, null));
                break;
            case 2:
                holder = new LeaveMessageDetailsAudioHolder(View.inflate(mActivity, R.layout.adapter_leavemessagedetails_audio, null));
                break;
            case 3:
                holder = new LeaveMessageDetailsVideoHolder(View.inflate(mActivity, R.layout.adapter_leavemessagedetails_video, null));
                break;
            default:
                holder = new LeaveMessageDetailsDefHolder(View.inflate(mActivity, R.layout.adapter_safety_protection, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LeaveMessageDetailsBaseHolder holder, int position) {
        // Runs for every holder, the default one included, so the base data is set before any
        // type-specific initData.
        holder.initBaseData(mActivity, position, mData, this);

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                // The cast holds because onCreateViewHolder built this holder for the same code,
                // taken from the same position's type.
                LeaveMessageDetailsTextHolder textHolder = (LeaveMessageDetailsTextHolder) holder;
                textHolder.initData();
                break;
            case 1:
                LeaveMessageDetailsImageHolder imageHolder = (LeaveMessageDetailsImageHolder) holder;
                imageHolder.initData();
                break;
            case 2:
                LeaveMessageDetailsAudioHolder audioHolder = (LeaveMessageDetailsAudioHolder) holder;
                audioHolder.initData();
                break;
            case 3:
                LeaveMessageDetailsVideoHolder videoHolder = (LeaveMessageDetailsVideoHolder) holder;
                videoHolder.initData();
                break;
            // The default holder gets only initBaseData.
            default:

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        LeaveMessageDetailsParseInnerObj obj = mData.get(position);
        // Example: type "image" gives 1, while "file" or a null type gives 999, because none of
        // the literals matches them.
        return TextUtils.equals(obj.type, "text") ? 0 : TextUtils.equals(obj.type, "image") ?
                1 : TextUtils.equals(obj.type, "audio") ? 2 : TextUtils.equals(obj.type, "video") ? 3 : 999;
    }

    @Override
    public int getItemCount() {
        // mData must not be null; an empty list shows no rows.
        return mData.size();
    }
}
