/*
 * Shows a paged feed from the find/info endpoint. Each row shows text plus either a video player
 * or a picture grid, and tapping a row or picture opens a detail screen chosen by the item's type.
 * initView registers a broadcast receiver that can force a reload, and initData makes the first
 * request and wires pull-to-refresh, load-more and the list adapter. Each trigger sets the shared
 * page and isRefresh fields and calls getDataList. onRequestSuccess reads isRefresh to decide
 * whether the new page replaces or extends mDataList, and onRequestFailure steps page back.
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

@LayoutInject(R.layout.fragment_focus)
public class FocusFragment extends ELBaseFragment {

    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_focus)
    private ListView mListView;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    /**
     * Page numbers start at 1: load-more increments page, refresh and the broadcast reset it to 1,
     * and a failed request steps it back.
     */
    private int page = 1;// 第几页
    private int pageSize = 20;//一页显示多少条
    /**
     * When true, the next successful non-empty response replaces mDataList instead of appending to
     * it. It starts false, so the first page is appended to the empty list.
     */
    private boolean isRefresh = false;

    /**
     * Backs the row adapter and is indexed by the row click listener. onRequestSuccess changes it
     * and then calls notifyDataSetChanged so the rows match.
     */
    private ArrayList<FindInfoObj> mDataList = new ArrayList<>();
    private MyReceiver mReceiver;
    private SuperAdapter<FindInfoObj> mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);

        // Registered against the hosting activity, so onDestroy must unregister it from that same
        // activity.
        initBroadCast();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only this first load passes true as the loading flag; refresh, load-more and the
        // broadcast all pass false.
        getDataList(true);

        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // 加载更多
                page++;
                // page was already advanced, so this asks for the next page; if the request fails,
                // onRequestFailure steps page back so a later attempt asks for the same page
                // again.
                getDataList(false);
                // Cleared so that onRequestSuccess appends the new page instead of clearing the
                // list.
                isRefresh = false;
            }
        });
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                page = 1;
                // page is back at 1, and isRefresh is set on the next line; onRequestSuccess reads
                // that flag and replaces the whole list with page 1.
                getDataList(false);
                isRefresh = true;
            }
        });

        // Each row uses one of three layouts: text only, text with a video player, or text with a
        // picture grid. Which one depends on whether the item has pictures and, if so, whether it
        // also has a video.
        mAdapter = new SuperAdapter<FindInfoObj>(getActivity(), mDataList, R.layout.item_fragment_find) {
            @Override
            public void convert(ViewHolder holder, final FindInfoObj infoObj, int positionInList) {
                TextView tv_content = holder.getView(R.id.tv_content);
                GridView gv_picture = holder.getView(R.id.gv_picture);
                TextView tv_summary = holder.getView(R.id.tv_summary);
                TextView tv_sources = holder.getView(R.id.tv_sources);
                TextView tv_hit = holder.getView(R.id.tv_hit);
                TextView tv_time = holder.getView(R.id.tv_time);

                final JZVideoPlayerStandard mVideo = holder.getView(R.id.video_player);

                tv_content.setText(infoObj.title);
                tv_hit.setText(infoObj.hits + "次点击");

                // Both branches set visibility explicitly, so nothing is left over from an item
                // previously bound to the same holder.
                if (TextUtils.isEmpty(infoObj.summary)) {
                    tv_summary.setVisibility(View.GONE);
                }else{
                    tv_summary.setVisibility(View.VISIBLE);
                    tv_summary.setText(infoObj.summary);
                }

                if (TextUtils.isEmpty(infoObj.sourceName)) {
                    tv_sources.setVisibility(View.GONE);
                } else {
                    tv_sources.setText(infoObj.sourceName);
                    tv_sources.setVisibility(View.VISIBLE);
                }

                // createdTime is a string parsed as a long; Long.valueOf throws
                // NumberFormatException if it is null or not a decimal number.
                tv_time.setText(LKTimeUtil.getInstance().formatTimeA(Long.valueOf(infoObj.createdTime)));

                // Usable width is the screen width minus 30dp. For example, on a 1080px screen at
                // density 3, that is 1080 - 90 = 990px.
                int screenWidth=LKScreenUtil.getScreenWidth()-LKScreenUtil.dp2px(30);

                ArrayList<String> pictureList = infoObj.picture;

                // 既有视频，也有图片的时候，也显示视频
                if (pictureList != null && pictureList.size() > 0) {
                    // When pictures exist, the summary is hidden even though it was made visible
                    // above; the text-only branch below shows it again.
                    tv_summary.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(infoObj.video)) {
                        mVideo.setVisibility(View.VISIBLE);
                        gv_picture.setVisibility(View.GONE);

                        mVideo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        // Gives a 16:9 player. With integer division, a width of 990 gives
                        // 990*9/16 = 556px.
                        mVideo.getLayoutParams().height = (screenWidth*9)/16;

                        // infoObj.video holds a path that is appended to the fixed host; list
                        // layout mode is used because the player sits inside a ListView row.
                        mVideo.setUp("https://app.school.example" + infoObj.video, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
                        mVideo.positionInList = positionInList;
                        if (infoObj.picture != null && infoObj.picture.size() > 0) {
                            // The item's first picture becomes the video thumbnail.
                            LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                                    .load("https://app.school.example" + infoObj.picture.get(0)).into(mVideo.thumbImageView);
                        }
                        // Tapping the thumbnail or the start button opens AnswerDetailActivity
                        // with sourceId instead of playing inline, whatever the item's type.
                        mVideo.thumbImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID", infoObj.sourceId);
                                startActivity(intent);
                            }
                        });
                        mVideo.startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID", infoObj.sourceId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        mVideo.setVisibility(View.GONE);

                        gv_picture.setVisibility(View.VISIBLE);
                        // A new picture adapter is built on every bind over this item's own
                        // picture list.
                        gv_picture.setAdapter(new SuperAdapter<String>(getActivity(), pictureList, R.layout.item_item_answer) {
                            @Override
                            public void convert(ViewHolder holder, String item, int position) {
                                ImageView iv_show = holder.getImageView(R.id.iv_show);
                                LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                                        .load("https://app.school.example" + item).into(iv_show);
                                iv_show.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap on any picture routes by type in the same way as a
                                        // tap on the whole row in the list's item click listener.
                                        String type = infoObj.type;
                                        if (!TextUtils.isEmpty(type)) {
                                            Intent intent = new Intent();
                                            switch (type) {
                                                case "ask":
                                                    intent.setClass(getActivity(), AnswerDetailActivity.class);
                                                    intent.putExtra("INTENT_ID", infoObj.sourceId);
                                                    startActivity(intent);
                                                    break;
                                                case "article":
                                                    intent.setClass(getActivity(), TextDetailActivity.class);
                                                    // An article whose sourceType and sourceId are both
                                                    // "0" is opened by its own id; any other article is
                                                    // opened by sourceId.
                                                    if ("0".equals(infoObj.sourceType) && "0".equals(infoObj.sourceId)) {
                                                        intent.putExtra("INTENT_ID", infoObj.id);
                                                    } else {
                                                        intent.putExtra("INTENT_ID", infoObj.sourceId);
                                                    }
                                                    startActivity(intent);
                                                    break;
                                                case "video":
                                                    intent.setClass(getActivity(), CurriculumDesActivity.class);
                                                    intent.putExtra("INTENT_ID", infoObj.lesson_id);
                                                    intent.putExtra("COURSE_ID", infoObj.course_id);
                                                    // Only a video_type of exactly "normal" maps to
                                                    // "videoondemand"; any other value, including null,
                                                    // maps to "livestream".
                                                    intent.putExtra("media_type", TextUtils.equals(infoObj.video_type, "normal") ? "videoondemand" : "livestream");
                                                    intent.putExtra("decode_type", "software");
                                                    startActivity(intent);
                                                    break;
                                                // The "picture" and "question" types, like any
                                                // unlisted type, start no screen.
                                                case "picture":
                                                    break;
                                                case "question":
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Without pictures the row is text only: the summary shows if present, and
                    // both the player and the grid are hidden.
                    tv_summary.setVisibility(TextUtils.isEmpty(infoObj.summary) ? View.GONE : View.VISIBLE);
                    mVideo.setVisibility(View.GONE);
                    gv_picture.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDataList directly.
                FindInfoObj obj = mDataList.get(position);
                if(obj!=null){
                    String type=obj.type;
                    if(!TextUtils.isEmpty(type)){
                        Intent intent = new Intent();
                        switch (type){
                            case "ask":
                                intent.setClass(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID", obj.sourceId);
                                startActivity(intent);
                                break;
                            case "article":
                                intent.setClass(getActivity(), TextDetailActivity.class);
                                if ("0".equals(obj.sourceType)&&"0".equals(obj.sourceId)) {
                                    intent.putExtra("INTENT_ID", obj.id);
                                }else {
                                    intent.putExtra("INTENT_ID", obj.sourceId);
                                }
                                startActivity(intent);
                                break;
                            case "video":
                                intent.setClass(getActivity(), CurriculumDesActivity.class);
                                intent.putExtra("INTENT_ID", obj.lesson_id);
                                intent.putExtra("COURSE_ID", obj.course_id);
                                intent.putExtra("media_type", TextUtils.equals(obj.video_type, "normal") ? "videoondemand" : "livestream");
                                intent.putExtra("decode_type", "software");
                                startActivity(intent);
                                break;
                            case "picture":
                                break;
                            case "question":
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onRequestSuccess(String url, Object responseObj) {
        super.onRequestSuccess(url, responseObj);
        // Both the load-more and the refresh indicators are stopped on every success, whichever
        // one started the request.
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);

        // Responses of any other type are ignored here apart from the super call.
        if (responseObj instanceof FindParseObj) {
            FindParseObj obj = (FindParseObj) responseObj;
            if (obj.code == 200) {
                ArrayList<FindInfoObj> list = obj.data;
                // A non-empty page also hides the no-data image, which an earlier empty refresh
                // may have shown.
                if (list != null && list.size() > 0) {
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    sw_layout.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (obj.code == 100) {
                // Code 100 sends the user to login and then shows the server's message; any other
                // non-200 code only shows the message.
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isShow, String msg) {
        super.onRequestFailure(url, isShow, msg);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Undoes the load-more increment but never goes below 1. For example, if loading page 3
        // fails, page goes back to 2, so the next load-more asks for 3 again.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Set to null after unregistering so that a repeated onDestroy does not unregister
            // twice.
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void initBroadCast() {
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The only action this receiver listens for; the reload is triggered by another screen
        // sending this broadcast.
        filter.addAction("UPDATE_FIND_LIST");//更新发现列表数据
        getActivity().registerReceiver(mReceiver, filter);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_FIND_LIST")) {
                // Reloads from page 1 with isRefresh set, so the response replaces the list,
                // without the loading flag.
                page = 1;
                isRefresh = true;
                getDataList(false);
            }
        }
    }

    //=======================================数据请求=========================================================

    // 发现- 关注
    private void getDataList(boolean isLoading) {
        HashMap<String, Object> params = new HashMap<>();
        // The fixed id 14 is sent with every request, next to the current page and page size.
        params.put("id", 14);
        params.put("page", page);
        params.put("page_size", pageSize);
        // isLoading is passed as the last argument to LKHttp.post. The FindParseObj result is
        // handled in onRequestSuccess, and errors in onRequestFailure.
        LKHttp.post("https://app.school.example/api/find/info", params, FindParseObj.class, new LKBaseFragment.BaseCallBack<>(this), isLoading);
    }
}
