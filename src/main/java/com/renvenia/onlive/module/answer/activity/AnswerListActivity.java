/*
 * Shows a paged list of recommended questions and answers, each row with the asker's avatar, name,
 * level labels, text, answer count, time and at most one media preview. initData sends the first
 * page request and binds the adapter to mDataList; pull-to-refresh and load-more change page and
 * isRefresh, then send the same request. onRequestSuccess appends the rows or replaces the list
 * depending on isRefresh, and onRequestFailure stops the indicators and rolls back the page count.
 * Almost every tap opens AnswerDetailActivity with the question id, and the video player's
 * orientation settings are set in initView and changed again in onPause.
 */
package com.renvenia.onlive.module.answer.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.ui.view.NoScrollGridView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseOut.AskAnswerParseObj;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.activity_answerlist)
public class AnswerListActivity extends ELBaseActivity {
    @ViewInject(R.id.v_answerTitle)
    private ELTitleView v_answerTitle;
    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_data)
    private ListView mListView;
    private SuperAdapter<AskAnswerObj> mAdapter;
    /**
     * One-based page number sent with each request: raised by load-more, reset to 1 by refresh,
     * and lowered again when a request fails.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Read by onRequestSuccess to decide whether the returned rows replace the list (true) or are
     * appended to it (false).
     */
    private boolean isRefresh = false;
    /**
     * The list the adapter displays, so the item click handler can index it by row position.
     */
    private ArrayList<AskAnswerObj> mDataList = new ArrayList<AskAnswerObj>();

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        v_answerTitle.setTitleContent("热门问答", R.color.color_333333);
        // While this screen is showing, the player turns to landscape in full screen and stays
        // portrait otherwise; onPause sets full screen back to following the sensor.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);//下拉刷新的样式
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        v_answerTitle.setOnClickListener(new ELTitleView.OnClickListener(){
            @Override
            public void onBackClick() {
                super.onBackClick();
                AnswerListActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load passes isShow as true, the only call that does so; load-more and refresh
        // pass false. The rows arrive later through onRequestSuccess.
        getHotAskList(true);
        mAdapter = new SuperAdapter<AskAnswerObj>(AnswerListActivity.this, mDataList, R.layout.item_answer) {
            @Override
            public void convert(ViewHolder holder, final AskAnswerObj askAnswerObj, final int position) {
                CircleImageView  cv_adapter_lv = holder.getView(R.id.iv_head);
                // The avatar field holds a path that is appended to the server host, and the
                // default avatar is shown while loading and on error.
                LKImage.load().placeHolder(R.mipmap.icon_avatar_def).error(R.mipmap.icon_avatar_def).load("https://host.example"+askAnswerObj.user_avatar).into(cv_adapter_lv);
                cv_adapter_lv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the exact string "1" counts as a teacher and opens that user's
                        // introduction page with id, name and avatar; any other value, null
                        // included, opens the avatar in the image viewer.
                        if ("1".equals(askAnswerObj.is_teacher)){//老师
                            Intent intent = new Intent(AnswerListActivity.this, IntroduceActivity.class);
                            intent.putExtra("USER_ID",askAnswerObj.userId);
                            intent.putExtra("USER_NAME",askAnswerObj.user_name);
                            intent.putExtra("USER_AVATAR",askAnswerObj.user_avatar);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(AnswerListActivity.this, ImageShowActivity.class);
                            intent.putExtra("IMAGE_PATH",askAnswerObj.user_avatar);
                            startActivity(intent);
                        }
                    }
                });
                holder.setText(R.id.tv_name,askAnswerObj.user_name);
                // Rows are recycled, so each label sets its visibility in both branches; without
                // that, a label hidden for one item would stay hidden when the view is reused for
                // another.
                if (TextUtils.isEmpty(askAnswerObj.one_name)){
                    holder.setText(R.id.tv_range,"学段");
                }else{
                    holder.setText(R.id.tv_range,askAnswerObj.one_name);
                }
                if (TextUtils.isEmpty(askAnswerObj.second_name)){
                    holder.setVisibility(R.id.tv_grade, View.GONE);
                }else{
                    holder.setVisibility(R.id.tv_grade, View.VISIBLE);
                    holder.setText(R.id.tv_grade, askAnswerObj.second_name);
                }
                if (TextUtils.isEmpty(askAnswerObj.third_name)){
                    holder.setVisibility(R.id.tv_subject, View.GONE);
                }else{
                    holder.setVisibility(R.id.tv_subject, View.VISIBLE);
                    holder.setText(R.id.tv_subject, askAnswerObj.third_name);
                }
                holder.setText(R.id.tv_content,askAnswerObj.content);
                holder.setText(R.id.tv_answer_num,askAnswerObj.answer_num);
                // add_time must be a decimal string of a long value, because Long.valueOf throws
                // on null or non-numeric text.
                holder.setText(R.id.tv_time, LKTimeUtil.getInstance().formatTimeA(Long.valueOf(askAnswerObj.add_time)));
                final ArrayList picList = askAnswerObj.pic;
                final String audio = askAnswerObj.audio;
                final String video = askAnswerObj.video;
                // Only one media view is shown per row, chosen in this order: pictures, then
                // video, then audio, else none. An item that has both pictures and a video shows
                // only the picture grid.
                if (picList != null && picList.size() > 0) {
                    holder.setVisibility(R.id.gv_img, View.VISIBLE);
                    holder.setVisibility(R.id.video_player, View.GONE);
                    holder.setVisibility(R.id.ll_voice, View.GONE);
                    NoScrollGridView gridView = holder.getView(R.id.gv_img);
                    // A new grid adapter is built on every bind of the row, and tapping any
                    // picture opens the question's detail page rather than the picture itself.
                    SuperAdapter<String> mAdapter = new SuperAdapter<String>(AnswerListActivity.this, picList, R.layout.item_item_answer) {
                        @Override
                        public void convert(ViewHolder holder, final String obj, int position) {
                            ImageView iv_show = holder.getImageView(R.id.iv_show);
                            LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def).load("https://host.example"+obj).into(iv_show);
                            iv_show.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AnswerListActivity.this, AnswerDetailActivity.class);
                                    intent.putExtra("INTENT_ID",askAnswerObj.id);
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    gridView.setAdapter(mAdapter);
                }else  if (!TextUtils.isEmpty(video)){/*可播放*/
                    holder.setVisibility(R.id.gv_img, View.GONE);
                    holder.setVisibility(R.id.video_player, View.VISIBLE);
                    holder.setVisibility(R.id.ll_voice, View.GONE);
                    // The player fills the row width and is sized at 16:9. For example, a 1080 px
                    // screen at density 3 gives 1080 − 90 = 990 px wide, and 990*9/16 = 556 px
                    // high after integer division.
                    int itemWidth = LKScreenUtil.getScreenWidth()-LKScreenUtil.dp2px(30);/*controlView 的大小*/
                    JZVideoPlayerStandard controlView = holder.getView(R.id.video_player);
                    controlView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    controlView.getLayoutParams().height = itemWidth*9/16;
                    // Setting the list layout and positionInList tells the player which list row
                    // holds it, which onScrollReleaseAllVideos relies on.
                    controlView.setUp("https://host.example"+askAnswerObj.video, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
                    controlView.positionInList = position;
                    if (askAnswerObj.pic != null && askAnswerObj.pic.size()>0){
                        LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def).load("https://host.example"+askAnswerObj.pic.get(0)).into(controlView.thumbImageView);
                    }
                    controlView.thumbImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AnswerListActivity.this, AnswerDetailActivity.class);
                            intent.putExtra("INTENT_ID",askAnswerObj.id);
                            startActivity(intent);
                        }
                    });
                    // The thumbnail and the start button both open the detail page, so videos are
                    // never played inside this list.
                    controlView.startButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AnswerListActivity.this, AnswerDetailActivity.class);
                            intent.putExtra("INTENT_ID",askAnswerObj.id);
                            startActivity(intent);
                        }
                    });
                }else  if (!TextUtils.isEmpty(audio)){/*音频*/
                    holder.setVisibility(R.id.gv_img, View.GONE);
                    holder.setVisibility(R.id.video_player, View.GONE);
                    holder.setVisibility(R.id.ll_voice, View.VISIBLE);
                    ImageView iv_voice = holder.getImageView(R.id.iv_voice);
                    holder.setOnClickListener(R.id.ll_voice, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AnswerListActivity.this, AnswerDetailActivity.class);
                            intent.putExtra("INTENT_ID",askAnswerObj.id);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.setVisibility(R.id.gv_img, View.GONE);
                    holder.setVisibility(R.id.video_player, View.GONE);
                    holder.setVisibility(R.id.ll_voice, View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //编写滑动到那个看不到的时候停止
                JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as the index into mDataList because this is the list the
                // adapter was given.
                AskAnswerObj obj = mDataList.get(position);
                Intent intent = new Intent(AnswerListActivity.this, AnswerDetailActivity.class);
                intent.putExtra("INTENT_ID",obj.id);
                startActivity(intent);
            }
        });

        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request is sent, so the request asks for the next
                // page; onRequestFailure lowers it again.
                AnswerListActivity.this.page++;
                getHotAskList(false);
                isRefresh = false;
            }
        });
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefresh is set after the request is sent; onRequestSuccess reads it when the
                // response is handled.
                AnswerListActivity.this.page = 1;
                getHotAskList(false);
                isRefresh = true;
            }
        });
    }

    @Override
    protected void onRequestSuccess(String requestTag, Object obj) {
        super.onRequestSuccess(requestTag, obj);
        // Only responses to the question-list request are handled here, and both the loading and
        // the refreshing indicators are stopped whatever the result code is.
        if (obj instanceof AskAnswerParseObj){//热门提问
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            AskAnswerParseObj parseOut = (AskAnswerParseObj)obj;
            // Code 200 carries the rows, code 100 sends the user back to login and then shows the
            // message, and any other code only shows the message.
            if (parseOut.code == 200){
                ArrayList<AskAnswerObj> data = parseOut.data;
                // An empty or null next page leaves the list as it is; on a pull-to-refresh it
                // empties the list.
                if (data != null && data.size() > 0){
                    if (isRefresh)
                        mDataList.clear();
                    mDataList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                } else if (isRefresh){
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }else if(parseOut.code == 100){
                ELApplication.getInstance().exitToLogin(AnswerListActivity.this);
                LKToastUtil.showToastShort(parseOut.msg);
            }else{
                LKToastUtil.showToastShort(parseOut.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String requestTag, boolean isShow, String error) {
        super.onRequestFailure(requestTag, isShow, error);
        // A failed request stops the indicators and takes back a next page's count, so the next
        // pull asks for that page again.
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        if (page > 1)
            page--;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen is left and restores the player's default full-screen
        // orientation, so other screens get sensor rotation back.
        JZVideoPlayer.releaseAllVideos();//停止播放
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        JZVideoPlayer.releaseAllVideos();

    }
    /*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++  请求数据 ++++++++++++++++++++++++++++++++++++++++++++++++++*/
    private void getHotAskList(boolean isShow){
        // Asks for recommended items only ("is_recom" = "1"), 20 per page, for the current value
        // of page.
        HashMap<String, Object> map = new HashMap<>();
        map.put("is_recom","1");
        map.put("page", page);
        map.put("page_size",pageSize);
        LKHttp.post("https://host.example/api/inquiry/lists?token=", map, AskAnswerParseObj.class, new LKBaseActivity.BaseCallBack<AskAnswerParseObj>(this),isShow);
    }
}
