/*
 * Shows the current user's own questions as a paged list, requested with type "1". Each row can
 * carry an image grid, an inline video player or a voice clip. initView creates the accelerometer
 * listener used for automatic fullscreen video, starts the first load, builds the row adapter, and
 * wires the refresh, load-more, scroll and click listeners. Replies land in onRequestSuccess or
 * onRequestFailure, which share page, isRefresh and mDataList with those listeners. onResume
 * registers the accelerometer listener; onPause and setUserVisibleHint(false) unregister it and
 * stop any video or voice playback.
 */
package com.renvenia.onlive.module.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.CircleImageView;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.ui.view.IMVoicePlayer;
import com.renvenia.library.ui.view.NoScrollGridView;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseOut.AskAnswerParseObj;
import com.renvenia.onlive.module.answer.activity.AnswerDetailActivity;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.PhotoShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.fragment_my_ask)
public class MyAskFragment extends ELBaseFragment {


    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_ask)
    private ListView mListView;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    private SuperAdapter<AskAnswerObj> mAdapter;
    private String token;


    private ArrayList<AskAnswerObj> mDataList = new ArrayList<>();
    /**
     * page is the 1-based page asked for next; pageSize is sent as page_size with every request.
     */
    private int page = 1, pageSize = 20;

    /**
     * Set by the refresh and load-more listeners; onRequestSuccess reads it to choose between
     * replacing the rows and appending to them.
     */
    private boolean isRefresh = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        // Created here so that onResume can register it; onResume, onPause and setUserVisibleHint
        // all skip the sensor calls while sensorManager is still null.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();

        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Only this first load shows the loading indicator; refresh and load-more pass false.
        getDataList(true);

        mAdapter = new SuperAdapter<AskAnswerObj>(getActivity(), mDataList, R.layout.item_answer) {
            @Override
            public void convert(ViewHolder holder, final AskAnswerObj item, int positionInList) {
                CircleImageView iv_head = holder.getView(R.id.iv_head);
                LKImage.load()
                        .placeHolder(R.mipmap.icon_avatar_def)
                        .error(R.mipmap.icon_avatar_def)
                        .load("https://app.school.example" + item.user_avatar)
                        .into(iv_head);

                // Only rows whose is_teacher is "1" open the profile screen, which gets the id,
                // name and avatar; "1".equals also copes with a null field.
                iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(item.is_teacher)) {
                            Intent intent = new Intent(getActivity(), IntroduceActivity.class);
                            intent.putExtra("USER_ID", item.userId);
                            intent.putExtra("USER_NAME", item.user_name);
                            intent.putExtra("USER_AVATAR", item.user_avatar);
                            startActivity(intent);
                        }
                    }
                });

                holder.setText(R.id.tv_name, item.user_name);

                // An empty or null lan_name falls back to a fixed default language label.
                if (TextUtils.isEmpty(item.lan_name)) {
                    holder.setText(R.id.tv_language, "汉语");
                } else {
                    holder.setText(R.id.tv_language, item.lan_name);
                }

                // Each of the three tag views is set back to visible whenever it has text, because
                // a reused row view may have hidden it for an earlier item.
                if (TextUtils.isEmpty(item.one_name)) {
                    holder.setVisibility(R.id.tv_range, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_range, View.VISIBLE);
                    holder.setText(R.id.tv_range, item.one_name);
                }

                if (TextUtils.isEmpty(item.second_name)) {
                    holder.setVisibility(R.id.tv_grade, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_grade, View.VISIBLE);
                    holder.setText(R.id.tv_grade, item.second_name);
                }

                if (TextUtils.isEmpty(item.third_name)) {
                    holder.setVisibility(R.id.tv_subject, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_subject, View.VISIBLE);
                    holder.setText(R.id.tv_subject, item.third_name);
                }

                holder.setText(R.id.tv_content, item.content);
                holder.setText(R.id.tv_answer_num, item.answer_num);
                holder.setText(R.id.tv_time, LKTimeUtil.getInstance().formatTimeA(Long.valueOf(item.add_time)));

                // Choice of media: pictures without a video give an image grid; pictures with a
                // video give the video player; no pictures but audio give the voice row; otherwise
                // all three are hidden. Every branch sets all three visibilities because row views
                // are reused.
                final ArrayList<String> imgList = item.pic;
                if (imgList != null && imgList.size() > 0) {
                    if (TextUtils.isEmpty(item.video)) {
                        //图片
                        holder.setVisibility(R.id.gv_img, View.VISIBLE);
                        holder.setVisibility(R.id.video_player, View.GONE);
                        holder.setVisibility(R.id.ll_voice, View.GONE);

                        NoScrollGridView gv_img = holder.getView(R.id.gv_img);
                        // A fresh inner adapter is bound on each convert call, over this item's
                        // own picture list.
                        gv_img.setAdapter(new SuperAdapter<String>(getActivity(), imgList, R.layout.item_item_answer) {
                            @Override
                            public void convert(ViewHolder innerHolder, final String s, final int position) {
                                ImageView iv_show = innerHolder.getImageView(R.id.iv_show);
                                LKImage.load()
                                        .placeHolder(R.mipmap.icon_answer_def)
                                        .error(R.mipmap.icon_answer_def)
                                        .load("https://app.school.example" + s)
                                        .into(iv_show);

                                // The viewer gets the whole picture list plus the tapped cell's
                                // index, so it can open at that picture.
                                iv_show.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
                                        intent.putExtra("CURRENT_PHOTO_LIST", imgList);
                                        intent.putExtra("PHOTO_INDEX", position);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    } else {
                        holder.setVisibility(R.id.gv_img, View.GONE);
                        holder.setVisibility(R.id.video_player, View.VISIBLE);
                        holder.setVisibility(R.id.ll_voice, View.GONE);

                        // The player height is 16:9 of the screen width minus 30dp. For example, a
                        // 1080px screen at density 3 gives 1080 − 90 = 990, and 990 * 9 / 16 = 556
                        // after integer division.
                        int videoWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);

                        final JZVideoPlayerStandard video_player = holder.getView(R.id.video_player);
                        video_player.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        video_player.getLayoutParams().height = videoWidth * 9 / 16;

                        //初始化视频播放器
                        video_player.setUp("https://app.school.example" + item.video, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");// 其他参数默认
                        // Stores the row position in the player; the onScrollReleaseAllVideos call
                        // in the scroll listener takes the visible range of rows.
                        video_player.positionInList = positionInList;

                        // The first picture doubles as the video's thumbnail.
                        if (item.pic != null && item.pic.size() > 0) {
                            //第一帧
                            LKImage.load()
                                    .placeHolder(R.mipmap.icon_answer_def)
                                    .error(R.mipmap.icon_answer_def)
                                    .load("https://app.school.example" + item.pic.get(0))
                                    .into(video_player.thumbImageView);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(item.audio)) {
                        holder.setVisibility(R.id.gv_img, View.GONE);
                        holder.setVisibility(R.id.video_player, View.GONE);
                        holder.setVisibility(R.id.ll_voice, View.VISIBLE);

                        final ImageView iv_voice = holder.getImageView(R.id.iv_voice);
                        // Tapping the voice row plays the clip through the shared IMVoicePlayer;
                        // its callbacks switch the row's icon between the animation and the static
                        // image.
                        holder.setOnClickListener(R.id.ll_voice, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                IMVoicePlayer.getInstance().playUrl("https://app.school.example" + item.audio, true, new IMVoicePlayer.PlayerInter() {
                                    @Override
                                    public void onStart() {
                                        // The animation resource must be set before getDrawable is
                                        // cast to AnimationDrawable and started.
                                        iv_voice.setImageResource(R.drawable.animation_voice_play);
                                        ((AnimationDrawable) iv_voice.getDrawable()).start();
                                    }

                                    @Override
                                    public void onCompletion() {
                                        // Completion, error and stop all put back the static icon,
                                        // so the row does not keep animating once playback ends.
                                        iv_voice.setImageResource(R.mipmap.icon_voice_def);
                                    }

                                    @Override
                                    public void onError() {
                                        iv_voice.setImageResource(R.mipmap.icon_voice_def);
                                    }

                                    @Override
                                    public void onStop() {
                                        iv_voice.setImageResource(R.mipmap.icon_voice_def);
                                    }
                                });
                            }
                        });
                    } else {
                        holder.setVisibility(R.id.gv_img, View.GONE);
                        holder.setVisibility(R.id.video_player, View.GONE);
                        holder.setVisibility(R.id.ll_voice, View.GONE);
                    }
                }
            }
        };
        mListView.setAdapter(mAdapter);

        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });

        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                getDataList(false);
                isRefresh = false;
            }
        });

        //listVeiw滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Hands the visible row range to the player library, which releases the playing
                // video when its row scrolls out of that range.
                JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // IS_ME_JUMP is sent as true to mark that the detail screen was opened from this
                // list of the user's own questions.
                AskAnswerObj item = mDataList.get(position);
                Intent intent = new Intent(getActivity(), AnswerDetailActivity.class);
                intent.putExtra("INTENT_ID", item.id);
                intent.putExtra("IS_ME_JUMP", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRequestSuccess(String str, Object result) {
        super.onRequestSuccess(str, result);
        // Only AskAnswerParseObj replies are handled here; both spinners stop before the code is
        // checked.
        if (result instanceof AskAnswerParseObj) {
            sw_layout.setLoading(false);
            sw_layout.setRefreshing(false);
            AskAnswerParseObj parseObj = (AskAnswerParseObj) result;
            // Code 200 carries data, code 100 sends the user back to login, and any other code
            // only shows the server's message.
            if (parseObj.code == 200) {
                ArrayList<AskAnswerObj> list = parseObj.data;
                if (list != null && list.size() > 0) {
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // A non-empty reply replaces the rows on refresh or appends them on load-more,
                    // then shows the swipe layout and hides the no-data image.
                    sw_layout.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (parseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(parseObj.msg);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String str, boolean isNetWorkError, String errorData) {
        super.onRequestFailure(str, isNetWorkError, errorData);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // A failed load-more of page 3 sets page back to 2, so the next attempt asks for 3 again;
        // page stays at least 1.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden, for example by being paged away, this does the same
        // teardown as onPause, because onPause may not run in that case.
        if (!isVisibleToUser) {
            if (sensorManager != null)
                sensorManager.unregisterListener(sensorEventListener);
            JZVideoPlayer.releaseAllVideos();
            IMVoicePlayer.getInstance().stop();
        }
    }

    // Accelerometer driving the video player's automatic fullscreen
    private SensorManager sensorManager;
    private JZVideoPlayer.JZAutoFullscreenListener sensorEventListener;

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // The listener is registered on every resume and unregistered in onPause, so
            // registrations stay paired.
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // Releasing the videos and stopping the voice here keeps playback from going on after the
        // screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
        IMVoicePlayer.getInstance().stop();
    }

    /**
     * Sends a fixed type of "1" with page and page_size and no user_id; the stored token is added
     * as a query parameter.
     */
    private void getDataList(boolean isShowLoading) {
        HashMap<String, Object> parmMap = new HashMap<>();
        parmMap.put("type", "1");
        parmMap.put("page", page);
        parmMap.put("page_size", pageSize);
        LKHttp.post("https://app.school.example/api/inquiry/lists?token=" + token, parmMap, AskAnswerParseObj.class, new LKBaseFragment.BaseCallBack<>(this), isShowLoading);
    }


}
