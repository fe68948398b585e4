/*
 * Shows a paged list of question posts from the server, with pull-to-refresh, load-more, opening a
 * post's details, deleting your own posts, and a button for asking a new question. getDataList
 * posts the current page with the stored token, and the results come back through onRequestSuccess
 * and onRequestFailure. Those handlers stop the refresh indicators and either append to mDataList
 * or replace it, depending on isRefresh. The page counter and isRefresh are shared by the refresh,
 * load-more and broadcast handlers and the response handler, so each path sets both before or
 * around its request. Video and voice playback and the accelerometer listener for auto-fullscreen
 * follow resume, pause and visibility, and a broadcast receiver registered in initView is
 * unregistered in onDestroy.
 */
package com.renvenia.onlive.module.answer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.ui.view.IMVoicePlayer;
import com.renvenia.library.ui.view.NoScrollGridView;
import com.renvenia.library.ui.view.OperateWarnView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseOut.AskAnswerParseObj;
import com.renvenia.onlive.module.answer.activity.AddQuestionActivity;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.fragment_answer)
public class AnswerFragment extends ELBaseFragment {
    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;
    /**
     * Obtained in initView; the later methods check it for null because they may run before
     * initView has set it.
     */
    private SensorManager sensorManager;
    /**
     * Accelerometer listener that drives the video player's auto-fullscreen; it is registered in
     * onResume and unregistered in onPause or when the fragment is hidden.
     */
    private JZVideoPlayer.JZAutoFullscreenListener sensorEventListener;
    /**
     * Backing list shared with mAdapter, which was built on this same reference, so in-place
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<AskAnswerObj> mDataList=new ArrayList<>();
    private SuperAdapter<AskAnswerObj> mAdapter;
    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_answer)
    private ListView mListView;
    /**
     * Read once from preferences in initView; token goes into every request URL and userId decides
     * which rows show a delete button.
     */
    private String token,userId;
    /**
     * The page number starts at 1, grows on load-more, resets to 1 on refresh or broadcast, and
     * drops back by one when a list request fails.
     */
    private int page=1,pageSize = 20;
    /**
     * Tells onRequestSuccess whether the next successful list response replaces the rows (true) or
     * is appended to them (false).
     */
    private boolean isRefresh=false;
    private MyReceiver mReceiver;

    @Override
    protected void initView(Bundle savedInstanceState) {
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        userId = LKSPUtil.getInstance().getString("USER_ID");
        ll_title.setBackImage(0, "", 0);
        ll_title.setTitleContent("问答", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
        // The receiver is registered on the host activity here, and onDestroy unregisters it.
        initBroadCast();
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load passes true as LKHttp's last argument, while the refresh, load-more and
        // broadcast paths pass false.
        getDataList(true);
        // For each row, convert binds the avatar, name and category tags, the delete button, the
        // text, the answer count and the time, and then exactly one media area.
        mAdapter=new SuperAdapter<AskAnswerObj>(getActivity(),mDataList,R.layout.item_answer) {
            @Override
            public void convert(ViewHolder holder, final AskAnswerObj askAnswerObj, int position) {
                CircleImageView head=holder.getView(R.id.iv_head);
                LKImage.load().placeHolder(R.mipmap.icon_avatar_def).error(R.mipmap.icon_avatar_def)
                        .load("https://app.onlive.example"+askAnswerObj.user_avatar).into(head);
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Teacher posts ("1") open the poster's introduction page; any other
                        // value, null included, opens the avatar image full size.
                        if("1".equals(askAnswerObj.is_teacher)){
                            Intent intent = new Intent(getActivity(), IntroduceActivity.class);
                            intent.putExtra("USER_ID", askAnswerObj.userId);
                            intent.putExtra("USER_NAME", askAnswerObj.user_name);
                            intent.putExtra("USER_AVATAR", askAnswerObj.user_avatar);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), ImageShowActivity.class);
                            intent.putExtra("IMAGE_PATH", askAnswerObj.user_avatar);
                            startActivity(intent);
                        }
                    }
                });
                holder.setText(R.id.tv_name,askAnswerObj.user_name);
                // An empty or null language name falls back to the default label "汉语".
                if(TextUtils.isEmpty(askAnswerObj.lan_name)){
                    holder.setText(R.id.tv_language,"汉语");
                }else{
                    holder.setText(R.id.tv_language,askAnswerObj.lan_name);
                }
                // Each of the three category tags is hidden when empty, and VISIBLE is set
                // explicitly in the other branch because a row view may be reused from a different
                // post.
                if(TextUtils.isEmpty(askAnswerObj.one_name)){
                    holder.setVisibility(R.id.tv_range,View.GONE);
                }else{
                    holder.setVisibility(R.id.tv_range,View.VISIBLE);
                    holder.setText(R.id.tv_range,askAnswerObj.one_name);
                }

                if(TextUtils.isEmpty(askAnswerObj.second_name)){
                    holder.setVisibility(R.id.tv_grade,View.GONE);
                }else{
                    holder.setVisibility(R.id.tv_grade,View.VISIBLE);
                    holder.setText(R.id.tv_grade,askAnswerObj.second_name);
                }

                if(TextUtils.isEmpty(askAnswerObj.third_name)){
                    holder.setVisibility(R.id.tv_subject,View.GONE);
                }else{
                    holder.setVisibility(R.id.tv_subject,View.VISIBLE);
                    holder.setText(R.id.tv_subject,askAnswerObj.third_name);
                }

                TextView delete=holder.getView(R.id.tv_delete);
                if(userId.equals(askAnswerObj.userId)){//如果是自己的数据，要有删除功能，否则，没有删除操作
                    delete.setVisibility(View.VISIBLE);
                }else{
                    delete.setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_content,askAnswerObj.content);
                holder.setText(R.id.tv_answer_num,askAnswerObj.answer_num);
                holder.setText(R.id.tv_time, LKTimeUtil.getInstance().formatTimeA(Long.valueOf(askAnswerObj.add_time)));
                final ArrayList<String> pics=askAnswerObj.pic;
                // Picks the media area: pictures without video show the grid, pictures with video
                // show the player, no pictures but audio shows the voice bar, and otherwise all
                // three are hidden; every branch sets all three visibilities so a reused row keeps
                // none of its old state.
                if(pics!=null && pics.size()>0){//有图片数据,可能有视频
                    if (TextUtils.isEmpty(askAnswerObj.video)){//没有视频
                        holder.setVisibility(R.id.gv_img,View.VISIBLE);
                        holder.setVisibility(R.id.video_player, View.GONE);
                        holder.setVisibility(R.id.ll_voice,View.GONE);

                        NoScrollGridView gv=holder.getView(R.id.gv_img);
                        // A fresh inner adapter is created on each bind, and tapping any picture
                        // opens the whole post's detail page, not just that image.
                        gv.setAdapter(new SuperAdapter<String>(getActivity(),pics,R.layout.item_item_answer) {
                            @Override
                            public void convert(ViewHolder holder, final String s, int position) {
                                ImageView img=holder.getImageView(R.id.iv_show);
                                LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                                        .load("https://app.onlive.example"+s).into(img);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent(getActivity(), AnswerDetailActivity.class);
                                        intent.putExtra("INTENT_ID",askAnswerObj.id);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }else{//有视频
                        holder.setVisibility(R.id.gv_img,View.GONE);
                        holder.setVisibility(R.id.video_player, View.VISIBLE);
                        holder.setVisibility(R.id.ll_voice,View.GONE);

                        // The player height is 9/16 of the screen width less 30dp; for a 1080px
                        // screen at density 3 that is 1080 - 90 = 990, and 990 * 9 / 16 = 556
                        // after integer division.
                        int width= LKScreenUtil.getScreenWidth()-LKScreenUtil.dp2px(30.0F);
                        JZVideoPlayerStandard player =holder.getView(R.id.video_player);
                        player.getLayoutParams().width= ViewGroup.LayoutParams.MATCH_PARENT;
                        player.getLayoutParams().height= width* 9 / 16;
                        // List layout mode plus positionInList let onScrollReleaseAllVideos work
                        // out which row this player belongs to.
                        player.setUp("https://app.onlive.example"+askAnswerObj.video,JZVideoPlayerStandard.SCREEN_LAYOUT_LIST,"");
                        player.positionInList = position;
                        // The first picture becomes the video thumbnail; the outer check has
                        // already made sure the list is not empty.
                        if(askAnswerObj.pic!=null && askAnswerObj.pic.size()>0)
                            LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                                .load("https://app.onlive.example"+askAnswerObj.pic.get(0)).into(player.thumbImageView);

                        // Tapping the thumbnail or the start button opens the detail page instead
                        // of playing inline, because both replace the player's own click handling.
                        player.thumbImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID",askAnswerObj.id);
                                startActivity(intent);
                            }
                        });

                        player.startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID",askAnswerObj.id);
                                startActivity(intent);
                            }
                        });
                    }
                }else{//问答的图片，视频数据都没有
                    if(!TextUtils.isEmpty(askAnswerObj.audio)){//有语音数据
                        holder.setVisibility(R.id.gv_img,View.GONE);
                        holder.setVisibility(R.id.video_player, View.GONE);
                        holder.setVisibility(R.id.ll_voice,View.VISIBLE);
                        holder.getImageView(R.id.iv_voice);
                        // The voice bar also opens the detail page rather than playing the audio
                        // in the list.
                        holder.setOnClickListener(R.id.ll_voice, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(getActivity(), AnswerDetailActivity.class);
                                intent.putExtra("INTENT_ID",askAnswerObj.id);
                                startActivity(intent);
                            }
                        });
                    }else{//什么都没有
                        holder.setVisibility(R.id.gv_img,View.GONE);
                        holder.setVisibility(R.id.video_player, View.GONE);
                        holder.setVisibility(R.id.ll_voice,View.GONE);
                    }
                }

                // The delete listener is attached on every row but can only be reached on the
                // user's own posts, where the button is visible.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After confirmation, okEvent sends the delete request and removes the row
                        // from the list at once, without waiting for the reply.
                        OperateWarnView.INSTANCE.initData(mActivity, "确认删除该条问答?", new OperateWarnView.OperateInter() {
                            @Override
                            public void okEvent() {
                                deleteData(askAnswerObj.id);
                                mDataList.remove(askAnswerObj);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void dismissOperate() {

                            }
                        });
                    }
                });
            }
        };

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Releases any playing video whose row has scrolled out of the visible range.
                JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into mDataList, since the list
                // has no header views added.
                AskAnswerObj dataBean=mDataList.get(position);
                Intent intent=new Intent(getActivity(), AnswerDetailActivity.class);
                intent.putExtra("INTENT_ID",dataBean.id);
                startActivity(intent);
            }
        });

        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more moves the page forward before requesting, relies on onRequestFailure
                // to roll it back, and clears isRefresh so the results are appended.
                page++;
                getDataList(false);
                isRefresh=false;
            }
        });

        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and sets isRefresh, so a successful reply clears the
                // old rows first.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });
    }

    @Override
    protected void onRequestSuccess(String flag, Object obj) {
        super.onRequestSuccess(flag, obj);
        // Only list responses are handled here; delete replies arrive as the ELParseBaseObj base
        // type and fail this check.
        if(obj instanceof AskAnswerParseObj){
            // Both indicators stop before the response code is read, so they stop whatever the
            // server returns.
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            AskAnswerParseObj parseObj=(AskAnswerParseObj)obj;
            if(parseObj.code==200){
                ArrayList<AskAnswerObj> dataList=parseObj.data;
                // A non-empty page is appended, or replaces the list when refreshing. An empty
                // page during load-more changes nothing and leaves page advanced. An empty page
                // during refresh clears the list and shows the no-data image.
                if(dataList!=null && dataList.size()>0){
                    if(isRefresh)
                        mDataList.clear();
                    mDataList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                    sw_layout.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                }else if(isRefresh){
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            }else if (parseObj.code==100){
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(parseObj.msg);
            }else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String flag, boolean isShow, String message) {
        super.onRequestFailure(flag, isShow, message);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Only failed list requests undo the load-more increment, and never below page 1; for
        // example, load-more moves page from 2 to 3, a failure returns it to 2, and the next
        // load-more asks for page 3 again.
        if(flag.contains("inquiry/lists") && page>1)
            page--;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment does the same cleanup as onPause: it stops the sensor, releases
        // videos and stops voice playback.
        if (!isVisibleToUser) {
            if(sensorManager!=null)
                sensorManager.unregisterListener(sensorEventListener);
            JZVideoPlayer.releaseAllVideos();
            IMVoicePlayer.getInstance().stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(sensorManager!=null){
            // Registered on every resume and paired with the unregister in onPause, so the
            // listener is not added twice.
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(sensorManager!=null)
            sensorManager.unregisterListener(sensorEventListener);
        JZVideoPlayer.releaseAllVideos();
        IMVoicePlayer.getInstance().stop();
    }

    /**
     * Bound to the add-question button by annotation; only users whose stored AUTHENTIC_STATE is
     * "approved" may open the ask screen.
     */
    @MethodInject(R.id.iv_add_question)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_add_question:
                if("approved".equals(LKSPUtil.getInstance().getString("AUTHENTIC_STATE"))){
                    startActivity(new Intent(getActivity(),AddQuestionActivity.class));
                }else{
                    LKToastUtil.showToastShort("请先认证身份");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset stop the receiver from being unregistered twice.
        if(mReceiver!=null){
            getActivity().unregisterReceiver(mReceiver);
            mReceiver=null;
        }
    }

    private void initBroadCast() {
        mReceiver =new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Any component that broadcasts UPDATE_ASK_LIST makes this list reload from page 1.
        intentFilter.addAction("UPDATE_ASK_LIST");
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_ASK_LIST")) {
                // Page and isRefresh are set before the request so the reply replaces the current
                // rows.
                page = 1;
                isRefresh = true;
                getDataList(false);
            }
        }
    }

    /**
     * Posts the current page, a page size of 20 and type "0" with the token in the query string;
     * replies reach onRequestSuccess or onRequestFailure through BaseCallBack, and the failure
     * handler recognises these requests by checking for inquiry/lists in their flag.
     */
    private void getDataList(boolean isShow) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("page_size", pageSize);
        map.put("type", "0");
        String url = "https://app.onlive.example/api/inquiry/lists?token=" + token;
        LKHttp.post(url, map, AskAnswerParseObj.class, new LKBaseFragment.BaseCallBack<>(this), isShow);
    }

    /**
     * Posts the post id to the delete endpoint with false as the last argument; onRequestSuccess
     * ignores the reply because of its type check.
     */
    private void deleteData(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        String url = "https://app.onlive.example/api/inquiry/del?token=" + token;
        LKHttp.post(url, map, ELParseBaseObj.class, new LKBaseFragment.BaseCallBack<>(this), false);
    }

}
