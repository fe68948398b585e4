/*
 * Shows one ask entry, loaded by the id in the INTENT_ID extra, as a header (poster, text and
 * pictures, video or voice) above a paged list of answers, and lets the user delete answers.
 * initView builds the header and registers a receiver. initData starts the detail request and the
 * first list page, then sets up the row adapter and the pull-to-refresh and load-more listeners.
 * Both replies arrive in onRequestSuccess and are told apart by bean type. The page and isRefresh
 * fields are shared by the listeners, the receiver and the reply handler, and isRefresh decides
 * whether a list reply replaces or extends mAnswerList.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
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
import com.renvenia.library.ui.ELBaseActivity;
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
import com.renvenia.onlive.bean.parseInner.AnswerObj;
import com.renvenia.onlive.bean.parseInner.AskAnswerObj;
import com.renvenia.onlive.bean.parseOut.AnswerParseObj;
import com.renvenia.onlive.bean.parseOut.AskInfoParseObj;
import com.renvenia.onlive.module.answer.activity.AnswerActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.PhotoShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.activity_myanswer_detail)
public class MyAnswerDetailActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.sw_detail)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.lv_data)
    private ListView mListView;

    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_answer_num;
    private NoScrollGridView mGridView;
    private JZVideoPlayerStandard video_player;
    private LinearLayout ll_voice;
    private ImageView iv_voice;

    private SuperAdapter<AnswerObj> mAdapter;
    private String answer_id;//问答的ID
    /**
     * Set only by a successful detail reply and null until then, which is why the tv_ask click
     * checks it before opening AnswerActivity.
     */
    private AskAnswerObj askObjs;
    /**
     * Read from shared preferences in initView and added as a query parameter to the list and
     * delete URLs; the detail request does not send it.
     */
    private String token;
    private String userId;
    /**
     * 1-based page sent with each list request; load-more raises it, refresh and the broadcast
     * reset it to 1, and a failed list request past page 1 lowers it again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Tells the list reply handler to clear mAnswerList before adding (true) or to append (false);
     * it starts false, so the first page from initData is appended to the empty list.
     */
    private boolean isRefresh = false;
    /**
     * The list handed to mAdapter; this class changes it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<AnswerObj> mAnswerList = new ArrayList<>();
    /**
     * Registered in initView and unregistered and cleared in onDestroy.
     */
    private MyReceiver mReceiver;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("详情", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        initBroadCast();

        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        userId = LKSPUtil.getInstance().getString("USER_ID");
        //设置刷新颜色
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_answer_head, null);
        tv_name = view.findViewById(R.id.tv_user_name);
        iv_head = view.findViewById(R.id.iv_head);
        tv_content = view.findViewById(R.id.tv_ask_content);
        mGridView = view.findViewById(R.id.gv_img);
        video_player = view.findViewById(R.id.video_player);
        ll_voice = view.findViewById(R.id.ll_voice);
        iv_voice = view.findViewById(R.id.iv_voice);
        tv_answer_num = view.findViewById(R.id.tv_answer_num);
        // The header goes in here, before initData calls setAdapter; older ListView versions
        // reject addHeaderView after an adapter is set.
        mListView.addHeaderView(view);
        // Hidden on this screen; nothing in this class makes it visible again.
        tv_answer_num.setVisibility(View.GONE);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        answer_id = getIntent().getStringExtra("INTENT_ID");
        // Starts the header detail request and page 1 of the answers; page 1 passes true for the
        // isShow flag, while refresh and load-more pass false. Both replies come back through
        // onRequestSuccess.
        getDetailInfo();
        getAnswerList(true);
        //初始化adapter
        mAdapter = new SuperAdapter<AnswerObj>(this, mAnswerList, R.layout.item_answer_list) {
            @Override
            public void convert(ViewHolder holder, final AnswerObj item, int position) {
                CircleImageView iv_head = holder.getView(R.id.iv_head);
                TextView tv_delete = holder.getView(R.id.tv_delete);
                LinearLayout ll_voice = holder.getView(R.id.ll_voice);
                final ImageView iv_voice = holder.getView(R.id.iv_voice);
                ImageView iv_answer_img = holder.getImageView(R.id.iv_answer_img);

                LKImage.load().placeHolder(R.mipmap.icon_avatar_def)
                        .error(R.mipmap.icon_avatar_def)
                        .load("https://server.example" + item.user_avatar)
                        .into(iv_head);
                // The viewer gets the relative avatar path as stored, without the server prefix
                // added for loading.
                iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyAnswerDetailActivity.this, ImageShowActivity.class);
                        intent.putExtra("IMAGE_PATH", item.user_avatar);
                        MyAnswerDetailActivity.this.startActivity(intent);
                    }
                });
                holder.setText(R.id.tv_content, item.content);
                holder.setText(R.id.tv_name, item.user_name);
                // add_time arrives as a string and is parsed with Long.valueOf, so a null or
                // non-numeric value throws NumberFormatException while the row binds.
                holder.setText(R.id.tv_time, LKTimeUtil.getInstance().formatTimeA(Long.valueOf(item.add_time)));
                // Only the first picture is shown in the row, even when pic holds several.
                if (null != item.pic && item.pic.size() > 0) {
                    iv_answer_img.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.GONE);
                    LKImage.load().placeHolder(R.mipmap.icon_answer_def)
                            .error(R.mipmap.icon_answer_def)
                            .load("https://server.example" + item.pic.get(0))
                            .into(iv_answer_img);
                } else {
                    if (!TextUtils.isEmpty(item.audio)) {
                        iv_answer_img.setVisibility(View.GONE);
                        ll_voice.setVisibility(View.VISIBLE);
                        ll_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The callbacks switch iv_voice between the playing animation and
                                // the idle icon; iv_voice belongs to this row, so only the tapped
                                // row animates.
                                IMVoicePlayer.getInstance().playUrl("https://server.example" + item.audio, true, new IMVoicePlayer.PlayerInter() {
                                    @Override
                                    public void onStart() {
                                        iv_voice.setImageResource(R.drawable.animation_voice_play);
                                        // setImageResource must run first so getDrawable returns
                                        // the new drawable; the cast expects animation_voice_play
                                        // to be an animation-list.
                                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice.getDrawable();
                                        animationDrawable.start();
                                    }

                                    @Override
                                    public void onCompletion() {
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
                        iv_answer_img.setVisibility(View.GONE);
                        ll_voice.setVisibility(View.GONE);
                    }
                }
                // Set in every branch, but the image is only visible, and so clickable, when pic
                // is non-empty, which keeps pic.get(0) in range.
                iv_answer_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyAnswerDetailActivity.this, ImageShowActivity.class);
                        intent.putExtra("IMAGE_PATH", item.pic.get(0));
                        MyAnswerDetailActivity.this.startActivity(intent);
                    }
                });
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除操作
                        OperateWarnView.INSTANCE.initData(MyAnswerDetailActivity.this, "确认删除该条问答?", new OperateWarnView.OperateInter() {
                            @Override
                            public void okEvent() {
                                // The row is removed locally right after the request is sent,
                                // without waiting for the reply; remove drops the first element
                                // equal to item.
                                deleteData(item.id);
                                mAnswerList.remove(item);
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
        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page and leaves isRefresh false, so the reply is appended to
                // the current rows.
                page++;
                getAnswerList(false);
                isRefresh = false;
            }
        });
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1 and sets isRefresh, so the reply replaces the current rows.
                page = 1;
                getAnswerList(false);
                isRefresh = true;
            }
        });

    }

    @Override
    protected void onRequestSuccess(String requestTag, Object bean) {
        super.onRequestSuccess(requestTag, bean);
        // The two reply types are separated here: AskInfoParseObj fills the header, AnswerParseObj
        // fills the list.
        if (bean instanceof AskInfoParseObj) {
            AskInfoParseObj parseObj = (AskInfoParseObj) bean;
            // Code 200 carries data, code 100 sends the user back to login, and any other code
            // only shows msg.
            if (parseObj.code == 200) {
                askObjs = parseObj.data;
                //设置数据
                tv_name.setText(askObjs.user_name);
                tv_content.setText(askObjs.content);
                LKImage.load().placeHolder(R.mipmap.icon_avatar_def)
                        .error(R.mipmap.icon_avatar_def)
                        .load("https://server.example" + askObjs.user_avatar)
                        .into(iv_head);
                iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the string "1" in is_teacher opens the introduction page; other
                        // avatars ignore taps.
                        if ("1".equals(askObjs.is_teacher)) {
                            //老师
                            Intent intent = new Intent(MyAnswerDetailActivity.this, IntroduceActivity.class);
                            intent.putExtra("USER_ID", askObjs.userId);
                            intent.putExtra("USER_NAME", askObjs.user_name);
                            intent.putExtra("USER_AVATAR", askObjs.user_avatar);
                            startActivity(intent);
                        }
                    }
                });
                // With pictures and no video the header shows a grid of all pictures; with
                // pictures and a video it shows the player, using the first picture as the
                // thumbnail; with no pictures it shows the voice button when audio is set.
                if (null != askObjs.pic && askObjs.pic.size() > 0) {
                    //先判断是不是视频
                    if (TextUtils.isEmpty(askObjs.video)) {
                        video_player.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        ll_voice.setVisibility(View.GONE);
                        //设置图片
                        initImageData(askObjs.pic);
                    } else {
                        video_player.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                        ll_voice.setVisibility(View.GONE);
                        // The height is 9/16 of the screen width minus 30dp, using integer math.
                        // For example, a 1080px screen at density 3 gives 1080 - 90 = 990 and a
                        // height of 990 * 9 / 16 = 556.
                        int videoWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);
                        video_player.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        video_player.getLayoutParams().height = videoWidth * 9 / 16;
                        // Uses the list screen layout and an empty title.
                        video_player.setUp("https://server.example" + askObjs.video, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
                        if (null != askObjs.pic && askObjs.pic.size() > 0) {
                            LKImage.load().placeHolder(R.mipmap.icon_answer_def)
                                    .error(R.mipmap.icon_answer_def)
                                    .load("https://server.example" + askObjs.pic.get(0))
                                    .into(video_player.thumbImageView);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(askObjs.audio)) {
                        video_player.setVisibility(View.GONE);
                        mGridView.setVisibility(View.GONE);
                        ll_voice.setVisibility(View.VISIBLE);
                        //语音问答
                        ll_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IMVoicePlayer.getInstance().playUrl("https://server.example" + askObjs.audio, true, new IMVoicePlayer.PlayerInter() {
                                    @Override
                                    public void onStart() {
                                        iv_voice.setImageResource(R.drawable.animation_voice_play);
                                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice.getDrawable();
                                        animationDrawable.start();
                                    }

                                    @Override
                                    public void onCompletion() {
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
                    }

                }

            } else if (parseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(MyAnswerDetailActivity.this);
                LKToastUtil.showToastShort(parseObj.msg);
            } else {
                LKToastUtil.showToastShort(parseObj.msg);
            }
        } else if (bean instanceof AnswerParseObj) {
            // Both indicators stop before the code is checked, so they also stop on error replies.
            sw_layout.setRefreshing(false);
            sw_layout.setLoading(false);
            AnswerParseObj answerParseObj = (AnswerParseObj) bean;
            if (answerParseObj.code == 200) {
                //回答列表
                ArrayList<AnswerObj> data = answerParseObj.data;
                // A non-empty page is appended, after the list is cleared on refresh. An empty
                // page clears the list only on refresh, so an empty load-more page leaves the rows
                // as they are.
                if (null != data && data.size() > 0) {
                    //设置数据
                    if (isRefresh) {
                        mAnswerList.clear();
                    }
                    mAnswerList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                } else if (isRefresh) {
                    mAnswerList.clear();
                    mAdapter.notifyDataSetChanged();
                }

            } else if (answerParseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(MyAnswerDetailActivity.this);
                LKToastUtil.showToastShort(answerParseObj.msg);
            } else {
                LKToastUtil.showToastShort(answerParseObj.msg);
            }

        }
    }

    @Override
    protected void onRequestFailure(String requestTag, boolean isCancled, String errorType) {
        super.onRequestFailure(requestTag, isCancled, errorType);
        // Stops both indicators. When a list request past page 1 fails, page goes back one so the
        // next load-more asks for the same page again: load-more moves page from 2 to 3, the
        // request fails, and page returns to 2. requestTag is matched by substring.
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        if (requestTag.contains("inquiry/answerLists") && page > 1) {
            page--;
        }
    }

    @MethodInject({R.id.tv_ask})
    private void onClick(View v) {
        int id = v.getId();
        //点击回答
        if (id == R.id.tv_ask) {
            // Before the detail reply arrives the tap does nothing.
            if (null != askObjs) {
                Intent intent = new Intent(MyAnswerDetailActivity.this, AnswerActivity.class);
                intent.putExtra("INTENT_OBJ", askObjs);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every JZ video player and stops voice playback, so nothing keeps playing while
        // AnswerActivity or an image viewer started from here is in front.
        JZVideoPlayer.releaseAllVideos();
        IMVoicePlayer.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    //初始化广播
    private void initBroadCast() {
        // 注册对应频道接收器
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The sender must use this exact action string; MyReceiver checks the same literal.
        filter.addAction("UPDATE_ANSWER_LIST");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Fills the header grid with every picture path. Tapping a picture opens PhotoShowActivity
     * with the whole list and the tapped index.
     */
    private void initImageData(final ArrayList<String> imgList) {
        //初始化适配器
        SuperAdapter<String> mAdapter = new SuperAdapter<String>(this, imgList, R.layout.item_item_answer) {

            @Override
            public void convert(ViewHolder holder, final String item, final int position) {
                ImageView iv_show = holder.getImageView(R.id.iv_show);
                //图片加载
                LKImage.load().placeHolder(R.mipmap.icon_answer_def).error(R.mipmap.icon_answer_def)
                        .load("https://server.example" + item)
                        .into(iv_show);
                iv_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入图片显示
                        Intent intent = new Intent(MyAnswerDetailActivity.this, PhotoShowActivity.class);
                        intent.putExtra("CURRENT_PHOTO_LIST", imgList);
                        intent.putExtra("PHOTO_INDEX", position);
                        MyAnswerDetailActivity.this.startActivity(intent);
                    }
                });
            }
        };
        mGridView.setAdapter(mAdapter);
    }

    private void deleteData(String answerId) {
        // Sends the answer id with the token in the query string. The reply parses as
        // ELParseBaseObj, which neither branch of onRequestSuccess here handles.
        String url = "https://server.example" + "/api/inquiry/delAnswer?token=" + token;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("id", answerId);
        LKHttp.post(url, requestMap,
                ELParseBaseObj.class,
                new LKBaseActivity.BaseCallBack<>(MyAnswerDetailActivity.this), false);
    }

    private void getDetailInfo() {
        String url = "https://server.example" + "/api/inquiry/info";
        HashMap<String, Object> requestMap = new HashMap<>();
        // Sends only the entry id, with no token.
        requestMap.put("id", answer_id);
        LKHttp.post(url, requestMap,
                AskInfoParseObj.class,
                new LKBaseActivity.BaseCallBack<>(MyAnswerDetailActivity.this), true);
    }

    private void getAnswerList(boolean isShow) {
        String url = "https://server.example" + "/api/inquiry/answerLists?token=" + token;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("id", answer_id);
        // type is fixed at 1; page and the page size of 20 come from the fields, and isShow is
        // passed through to LKHttp.post.
        requestMap.put("type", 1);
        requestMap.put("page", page);
        requestMap.put("page_size", pageSize);
        LKHttp.post(url, requestMap,
                AnswerParseObj.class,
                new LKBaseActivity.BaseCallBack<>(MyAnswerDetailActivity.this), isShow);
    }

    /**
     * Reloads the header and the list from page 1 with isRefresh set, so the new list reply
     * replaces the current rows.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //更新问答详情和回答列表
            if (action.equals("UPDATE_ANSWER_LIST")) {
                page = 1;
                isRefresh = true;
                getDetailInfo();
                getAnswerList(false);
            }

        }
    }

}
