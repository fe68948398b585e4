/*
 * Shows a paged feed from the find endpoint in a pull-to-refresh list. Each row shows text, a
 * picture grid or a video player, and opens a screen chosen by the item's type. page and isRefresh
 * are shared state: the refresh listener, the load listener and the broadcast receiver set them
 * and call getDataList. onRequestSuccess then reads isRefresh to either replace or extend
 * mDataList, which the adapter draws from. onRequestFailure steps page back after a failed
 * load-more, and a receiver on the host activity reloads page 1 on an UPDATE_FIND_LIST broadcast.
 */
package com.renvenia.onlive.module.discover.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.FindInfoObj;
import com.renvenia.onlive.bean.parseOut.FindParseObj;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.mine.activity.TextDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.fragment_attention)
public class AttentionFragment extends ELBaseFragment{
    /**
     * Next page to request, counting from 1. A load-more increments it before requesting; a
     * refresh or broadcast sets it back to 1.
     */
    private int page = 1;
    /**
     * Items per request, sent as page_size.
     */
    private int pageSize = 20;
    /**
     * Tells onRequestSuccess whether a reply replaces mDataList (true) or is appended (false). It
     * starts false, so the first load appends to the empty list.
     */
    private boolean isRefresh = false;
    @ViewInject(R.id.lv_attention)
    private ListView mListView;
    private SuperAdapter<FindInfoObj> mAdapter;
    /**
     * This list is handed to the adapter and changed in place, each time followed by
     * notifyDataSetChanged. The rows and the item click handler therefore index the same items.
     */
    private ArrayList<FindInfoObj> mDataList = new ArrayList<>();
    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    @Override
    protected void initView(Bundle savedInstanceState) {
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        initBroadCast();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load is the only request sent with isShow true. page is 1 and isRefresh false,
        // so its result fills the empty list.
        getDataList(true);
        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more: page going from 1 to 2 asks for the next 20 items, and clearing
                // isRefresh makes the reply append. If the request fails, onRequestFailure sets
                // page back to 1.
                page++;
                getDataList(false);
                isRefresh = false;
            }
        });
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and its answer replaces the list, an empty one too.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });

        // Every bind sets the visibility of the summary, source, grid and player on each path.
        // Rows are reused, so a row could otherwise keep views shown for an earlier item.
        mAdapter = new SuperAdapter<FindInfoObj>(getActivity(), mDataList, R.layout.item_fragment_find) {
            @Override
            public void convert(ViewHolder holder, final FindInfoObj infoObj, final int positionInList) {
                TextView tv_content = holder.getView(R.id.tv_content);
                TextView tv_summary = holder.getView(R.id.tv_summary);
                GridView gv_picture = holder.getView(R.id.gv_picture);
                TextView tv_sources = holder.getView(R.id.tv_sources);
                TextView tv_hit = holder.getView(R.id.tv_hit);
                TextView tv_time = holder.getView(R.id.tv_time);
                JZVideoPlayerStandard video_player = holder.getView(R.id.video_player);

                tv_content.setText(infoObj.title);
                tv_hit.setText(infoObj.hits + "次点击");
                if(TextUtils.isEmpty(infoObj.summary)){
                    tv_summary.setVisibility(View.GONE);
                }else {
                    tv_summary.setVisibility(View.VISIBLE);
                    tv_summary.setText(infoObj.summary);
                }
                if(TextUtils.isEmpty(infoObj.sourceName)){
                    tv_sources.setVisibility(View.GONE);
                } else {
                    tv_sources.setText(infoObj.sourceName);
                    tv_sources.setVisibility(View.VISIBLE);
                }
                // createdTime must be a decimal number string; Long.valueOf throws
                // NumberFormatException otherwise, null included.
                tv_time.setText(LKTimeUtil.getInstance().formatTimeA(Long.valueOf(infoObj.createdTime)));
                // Used only by the video branch. A 1080px screen where dp2px(30) is 90 gives a
                // 556px player height.
                int videoWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);
                final ArrayList<String> picture = infoObj.picture;
                // With pictures, the summary is always hidden: the grid shows when there is no
                // video, the player when there is one. Without pictures, neither the grid nor the
                // player is shown, so a video alone never appears.
                if(picture != null && picture.size() > 0){
                    tv_summary.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(infoObj.video)) {
                        video_player.setVisibility(View.GONE);
                        gv_picture.setVisibility(View.VISIBLE);
                        // The grid gets a new adapter on each bind, built on the item's picture
                        // list. Each picture path is prefixed with the API host.
                        gv_picture.setAdapter(new SuperAdapter<String>(getActivity(), picture, R.layout.item_item_answer) {
                            @Override
                            public void convert(ViewHolder holder, final String s, int positionInList) {
                                ImageView iv_show = holder.getImageView(R.id.iv_show);
                                LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                                        .load("https://app.school.example" + s).into(iv_show);
                                // A tap on an image routes by the item's type, in the same way as
                                // the row click handler set up below.
                                iv_show.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String type = infoObj.type;
                                        if(!TextUtils.isEmpty(type)) {
                                            Intent intent = new Intent();
                                            switch (type) {
                                                case "picture":
                                                    break;
                                                case "video":
                                                    intent.setClass(getActivity(), CurriculumDesActivity.class);
                                                    intent.putExtra("INTENT_ID", infoObj.lesson_id);
                                                    intent.putExtra("COURSE_ID", infoObj.course_id);
                                                    intent.putExtra("media_type", TextUtils.equals(infoObj.video_type, "normal")?"videoondemand":"livestream");
                                                    intent.putExtra("decode_type", "software");
                                                    startActivity(intent);
                                                    break;
                                                case "article":
                                                    intent.setClass(getActivity(), TextDetailActivity.class);
                                                    if("0".equals(infoObj.sourceType) && "0".equals(infoObj.sourceId)){
                                                        intent.putExtra("INTENT_ID", infoObj.id);
                                                    }else {
                                                        intent.putExtra("INTENT_ID", infoObj.sourceId);
                                                    }
                                                    startActivity(intent);
                                                    break;
                                                case "question":
                                                    break;
                                                case "ask":
                                                    intent.setClass(getActivity(), AnswerDetailActivity.class);
                                                    intent.putExtra("INTENT_ID", infoObj.sourceId);
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        video_player.setVisibility(View.VISIBLE);
                        gv_picture.setVisibility(View.GONE);
                        video_player.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        video_player.getLayoutParams().height = videoWidth * 9 / 16;
                        // The video path gets the same host prefix. This branch has at least one
                        // picture, and the first one becomes the thumbnail.
                        video_player.setUp("https://app.school.example" + infoObj.video, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST,"");
                        video_player.positionInList = positionInList;
                        if (infoObj.picture != null && infoObj.picture.size() > 0) {
                            LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                                    .load("https://app.school.example" + infoObj.picture.get(0)).into(video_player.thumbImageView);
                        }
                        // These listeners take over the thumbnail and start button. A tap on
                        // either opens AnswerDetailActivity with sourceId, whatever the item type,
                        // instead of the player's own click handling.
                        video_player.thumbImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID", infoObj.sourceId);
                                startActivity(intent);
                            }
                        });
                        video_player.startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID", infoObj.sourceId);
                                startActivity(intent);
                            }
                        });
                    }
                }else {
                    // No pictures: the player and grid are hidden, and the summary keeps the
                    // visibility chosen from its text.
                    tv_summary.setVisibility(TextUtils.isEmpty(infoObj.summary) ? View.GONE : View.VISIBLE);
                    video_player.setVisibility(View.GONE);
                    gv_picture.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FindInfoObj infoObj = mDataList.get(position);
                if(infoObj != null){
                    String type = infoObj.type;
                    if(!TextUtils.isEmpty(type)) {
                        Intent intent = new Intent();
                        // video opens CurriculumDesActivity with the lesson and course ids and
                        // software decoding. media_type is videoondemand only when video_type
                        // equals normal; any other value, null included, gives livestream. article
                        // opens TextDetailActivity, and ask opens AnswerDetailActivity with
                        // sourceId. picture, question and any other type start nothing.
                        switch (type) {
                            case "picture":
                                break;
                            case "video":
                                intent.setClass(getActivity(), CurriculumDesActivity.class);
                                intent.putExtra("INTENT_ID", infoObj.lesson_id);
                                intent.putExtra("COURSE_ID", infoObj.course_id);
                                intent.putExtra("media_type", TextUtils.equals(infoObj.video_type, "normal")?"videoondemand":"livestream");
                                intent.putExtra("decode_type", "software");
                                startActivity(intent);
                                break;
                            case "article":
                                intent.setClass(getActivity(), TextDetailActivity.class);
                                // An article whose sourceType and sourceId are both "0" is opened
                                // by its own id; otherwise sourceId is used.
                                if("0".equals(infoObj.sourceType) && "0".equals(infoObj.sourceId)){
                                    intent.putExtra("INTENT_ID", infoObj.id);
                                }else {
                                    intent.putExtra("INTENT_ID", infoObj.sourceId);
                                }
                                startActivity(intent);
                                break;
                            case "question":
                                break;
                            case "ask":
                                intent.setClass(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID", infoObj.sourceId);
                                startActivity(intent);
                                break;
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onRequestSuccess(String url, Object o) {
        super.onRequestSuccess(url, o);
        // Both spinners stop before the type check, so they end on any reply, error codes
        // included.
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        if(o instanceof  FindParseObj){
            FindParseObj data = (FindParseObj)o;
            String msg = data.msg;
            int code = data.code;
            if(code == 200){
                ArrayList<FindInfoObj> rec_list = data.data;
                // A null or empty next page leaves the list and the empty-state views untouched.
                if(rec_list != null && rec_list.size() > 0){
                    // A refresh clears first, so page 1 replaces the old rows; a load-more only
                    // appends.
                    if(isRefresh){
                        mDataList.clear();
                    }
                    mDataList.addAll(rec_list);
                    mAdapter.notifyDataSetChanged();

                    // Non-empty data shows the list again and hides the empty image, which undoes
                    // an earlier empty refresh.
                    sw_layout.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                }else if(isRefresh){
                    // An empty refresh clears the rows and shows the empty image, while the
                    // refresh layout stays visible.
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            }else if(code == 100){
                // Status 100 calls exitToLogin on the host activity and then shows the message;
                // other non-200 statuses only show the message.
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(msg);
            }else {
                LKToastUtil.showToastShort(msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isShow, String msg) {
        super.onRequestFailure(url, isShow, msg);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Undoes the load-more increment so the same page is asked for again. A failed request for
        // page 3 sets page to 2, and the next pull-up asks for 3 again. Page 1 is never lowered.
        if(page > 1){
            page--;
        }
    }

    /**
     * Reloads the first page in place of the list, as a refresh does.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_FIND_LIST")) {
                page = 1;
                isRefresh = true;
                getDataList(false);
            }
        }
    }

    private MyReceiver mReceiver;

    private void initBroadCast() {
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_FIND_LIST");
        // 注册自定义动作
        getActivity().registerReceiver(mReceiver, filter);//注册
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset stop a second onDestroy from unregistering again, which
        // would throw IllegalArgumentException.
        if(mReceiver != null){
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    private void getDataList(boolean isShow) {
        HashMap<String, Object> maps = new HashMap<>();
        // The id is fixed at 15; only page and page_size change between calls.
        maps.put("id", 15);
        maps.put("page", page);
        maps.put("page_size", pageSize);
        // The reply comes back as a FindParseObj, the type onRequestSuccess checks for. isShow is
        // passed as the last argument of LKHttp.post.
        LKHttp.post("https://app.school.example/api/find/info", maps, FindParseObj.class, new LKBaseFragment.BaseCallBack<>(this), isShow);
    }

}
