/*
 * Shows one question with its media at the top of a list and a paged list of its answers below it,
 * and lets the signed-in user delete their own answers or open the answer screen. initData sends
 * three requests right away: the question detail, a hit-count update and the first answer page.
 * Every result comes back through onRequestSuccess or onRequestFailure, which sort results by
 * their parsed type. Plain base results are also sorted by the isDelete flag, which is set by
 * whichever request was sent last. Paging state is held in page and isRefresh and is shared by
 * pull-to-refresh, load-more, the failure handler and the broadcast receiver.
 */
package com.renvenia.onlive.module.answer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.ImageShowActivity;
import com.renvenia.onlive.module.mine.selectPicture.activity.PhotoShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layout and the annotated views are injected. initView uses those fields directly, so the
 * injection has filled them in before it runs.
 */
@LayoutInject(value = R.layout.activity_answer_detail)
public class AnswerDetailActivity extends ELBaseActivity {

    @ViewInject(value = R.id.ll_title)
    private ELTitleView ll_title;

    @ViewInject(value = R.id.lv_data)
    private ListView mListView;

    @ViewInject(value = R.id.tv_ask)
    private TextView tv_ask;

    @ViewInject(value = R.id.sw_detail)
    private ELRefreshLayout sw_layout;

    /**
     * Registered in initView and unregistered in onDestroy. It is nulled there, so a second
     * onDestroy pass does not unregister it twice.
     */
    private MyReceiver mReceiver;

    /**
     * These header views are looked up by hand from the inflated header layout, because they live
     * in the list header and not in the activity layout.
     */
    private CircleImageView iv_head;
    private TextView tv_name; //昵称
    private TextView tv_content; //内容
    private NoScrollGridView mGridView; //图片展示
    private JZVideoPlayerStandard video_player;//视频播放器
    private LinearLayout ll_voice;
    private ImageView iv_voice; //录音播放
    private TextView tv_answer_num; //回答人数

    /**
     * Read from the INTENT_ID extra and sent as "id" in the detail, hit-count and answer-list
     * requests.
     */
    private String answer_id; //当前问题id

    /**
     * A 1-based page number. Load-more raises it before its request, and refresh and the broadcast
     * reset it to 1. A failed answer-list request lowers it again only when it is above 1.
     */
    private int page = 1;
    private int pageSize = 20;

    private SuperAdapter<AnswerObj> mAdapter; //回答列表
    /**
     * When true, the next answer page replaces mAnswerList and an empty page clears it. When
     * false, a non-empty page is appended and an empty page changes nothing.
     */
    private boolean isRefresh = false;

    /**
     * The same instance is handed to mAdapter. It is only changed in place and followed by
     * notifyDataSetChanged, so the adapter always sees the current rows.
     */
    private ArrayList<AnswerObj> mAnswerList = new ArrayList<>();

    private String token;
    private String userId;
    /**
     * Assigned only on a successful detail response. Until then it is null, and the ask button
     * does nothing.
     */
    private AskAnswerObj askObj;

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

        // The token is appended to the delete URL. userId is compared with each answer's userId to
        // decide whether the delete button shows.
        token = LKSPUtil.getInstance().getString("USER_TOKEN");
        userId = LKSPUtil.getInstance().getString("USER_ID");
        // The IS_ME_JUMP extra set to true hides the ask button. If the extra is missing, the
        // button stays visible.
        if (getIntent().getBooleanExtra("IS_ME_JUMP", false)) {
            tv_ask.setVisibility(View.GONE);
        } else {
            tv_ask.setVisibility(View.VISIBLE);
        }


        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Makes the video player go landscape in fullscreen while on this screen. onPause switches
        // fullscreen back to sensor orientation.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        //添加头布局
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_answer_head, null);
        tv_name = headView.findViewById(R.id.tv_user_name);
        iv_head = headView.findViewById(R.id.iv_head);
        tv_content = headView.findViewById(R.id.tv_ask_content);

        mGridView = headView.findViewById(R.id.gv_img);
        video_player = headView.findViewById(R.id.video_player);
        ll_voice = headView.findViewById(R.id.ll_voice);
        iv_voice = headView.findViewById(R.id.iv_voice);
        tv_answer_num = headView.findViewById(R.id.tv_answer_num);
        // The header is added here, before initData sets the adapter on the list.
        mListView.addHeaderView(headView);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must be read before the three requests below, because each of them sends it.
        answer_id = getIntent().getStringExtra("INTENT_ID");

        getDetailInfo();
        // Also sets isDelete to false, so the plain base result of this request counts as a hit
        // update.
        updateHitNum();
        getAnswerList(true);

        // Binds one answer row: the avatar, the name, the text, the time, either the first image
        // or a voice clip, and a delete button on the user's own answers.
        mAdapter = new SuperAdapter<AnswerObj>(this, mAnswerList, R.layout.item_answer_list) {
            @Override
            public void convert(ViewHolder viewHolder, final AnswerObj answerObj, int i) {
                final CircleImageView iv_head = viewHolder.getView(R.id.iv_head);
                TextView tv_delete = viewHolder.getView(R.id.tv_delete); //删除按钮
                final LinearLayout ll_voice = viewHolder.getView(R.id.ll_voice);
                final ImageView iv_voice = viewHolder.getView(R.id.iv_voice);
                ImageView iv_img = viewHolder.getImageView(R.id.iv_answer_img);


                LKImage.load()
                        .placeHolder(R.mipmap.icon_avatar_def)
                        .error(R.mipmap.icon_avatar_def)
                        .load("https://app.example" + answerObj.user_avatar)
                        .into(iv_head);
                iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An is_teacher value of "1" opens the teacher introduction with the
                        // user's id, name and avatar. Any other value, null included, opens the
                        // avatar as a full image.
                        if ("1".equals(answerObj.is_teacher)) {
                            Intent intent;
                            intent = new Intent(AnswerDetailActivity.this, IntroduceActivity.class);//进入老师简介界面
                            intent.putExtra("USER_ID", answerObj.userId);
                            intent.putExtra("USER_NAME", answerObj.user_name);
                            intent.putExtra("USER_AVATAR", answerObj.user_avatar);
                            startActivity(intent);

                        } else {
                            Intent intent;
                            intent = new Intent(AnswerDetailActivity.this, ImageShowActivity.class);//进入图片展示界面
                            intent.putExtra("IMAGE_PATH", answerObj.user_avatar);
                            startActivity(intent);
                        }
                    }
                });
                viewHolder.setText(R.id.tv_content, answerObj.content);
                viewHolder.setText(R.id.tv_name, answerObj.user_name);
                // add_time must be a numeric string. Long.valueOf throws NumberFormatException on
                // null or non-numeric text.
                viewHolder.setText(R.id.tv_time, LKTimeUtil.getInstance().formatTimeA(Long.valueOf(answerObj.add_time)));
                //判断图片还是语音
                if (answerObj.pic != null && answerObj.pic.size() > 0) {
                    iv_img.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.GONE);
                    LKImage.load()
                            .placeHolder(R.mipmap.icon_answer_def)
                            .error(R.mipmap.icon_answer_def)
                            .load("https://app.example" + answerObj.pic.get(0))
                            .into(iv_img);
                } else if (!TextUtils.isEmpty(answerObj.audio)) {
                    iv_img.setVisibility(View.GONE);
                    ll_voice.setVisibility(View.VISIBLE);
                    ll_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callbacks switch the icon between the animated play drawable and
                            // the default icon. The cast in onStart works only while
                            // animation_voice_play is an AnimationDrawable.
                            IMVoicePlayer.getInstance().playUrl("https://app.example" + answerObj.audio, true, new IMVoicePlayer.PlayerInter() {
                                @Override
                                public void onStart() {
                                    iv_voice.setImageResource(R.drawable.animation_voice_play);
                                    ((AnimationDrawable) iv_voice.getDrawable()).start();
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
                    iv_img.setVisibility(View.GONE);
                    ll_voice.setVisibility(View.GONE);
                }
                // Set on every row, but the image can only be tapped when it is visible, which
                // happens only when pic is non-empty, so get(0) has an element.
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AnswerDetailActivity.this, ImageShowActivity.class);
                        intent.putExtra("IMAGE_PATH", answerObj.pic.get(0));
                        startActivity(intent);
                    }
                });
                //判断是否是自己
                if (userId.equals(answerObj.userId)) {
                    tv_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_delete.setVisibility(View.GONE);
                }
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperateWarnView.INSTANCE.initData(AnswerDetailActivity.this, "确认要删除?", new OperateWarnView.OperateInter() {
                            @Override
                            public void dismissOperate() {
                            }

                            @Override
                            public void okEvent() {
                                // Once the user confirms, the delete request is sent and the row
                                // is removed from the list at once. The server's answer only shows
                                // a toast and broadcasts UPDATE_ASK_LIST.
                                deleteData(answerObj.id);
                                mAnswerList.remove(answerObj);
                                mAdapter.notifyDataSetChanged();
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
                // The page is raised before the request so that onRequestFailure can step it back.
                // isRefresh set to false makes the returned page append.
                page++;
                getAnswerList(false);
                isRefresh = false;
            }
        });
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page, and isRefresh set to true makes that page replace the
                // current list.
                page = 1;
                getAnswerList(false);
                isRefresh = true;
            }
        });
    }


    @Override
    protected void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        sw_layout.setRefreshing(false);
        sw_layout.setLoading(false);
        if (object instanceof AskInfoParseObj) {
            AskInfoParseObj askInfoParseObj = (AskInfoParseObj) object;
            // Each response type follows the same rule: code 200 is success, 100 sends the user to
            // login and shows msg, and any other code only shows msg.
            if (askInfoParseObj.code == 200) {
                askObj = askInfoParseObj.data;
                // The header count starts from the server's answer_num. It is later overwritten
                // with the size of each non-empty answer page.
                tv_answer_num.setText("全部回答(" + askObj.answer_num + ")");
                tv_name.setText(askObj.user_name);
                tv_content.setText(askObj.content);
                LKImage.load()
                        .placeHolder(R.mipmap.icon_avatar_def)
                        .error(R.mipmap.icon_avatar_def)
                        .load("https://app.example" + askObj.user_avatar)
                        .into(iv_head);
                iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(askObj.is_teacher)) {
                            Intent intent;
                            intent = new Intent(AnswerDetailActivity.this, IntroduceActivity.class);//进入老师简介界面
                            intent.putExtra("USER_ID", askObj.userId);
                            intent.putExtra("USER_NAME", askObj.user_name);
                            intent.putExtra("USER_AVATAR", askObj.user_avatar);
                            startActivity(intent);

                        } else {
                            Intent intent;
                            intent = new Intent(AnswerDetailActivity.this, ImageShowActivity.class);//进入图片展示界面
                            intent.putExtra("IMAGE_PATH", askObj.user_avatar);
                            startActivity(intent);
                        }
                    }
                });


                // Picks the media mode. A non-empty pic with no video shows the image grid. A
                // non-empty pic with video shows the player, using the first pic as its thumbnail.
                // No pic but audio shows the voice bar. With none of these, the visibilities are
                // left as they were.
                if (askObj.pic != null && askObj.pic.size() > 0) {
                    if (TextUtils.isEmpty(askObj.video)) {
                        //图片模式
                        video_player.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        ll_voice.setVisibility(View.GONE);
                        initImageData(askObj.pic);
                    } else {
                        //视频模式
                        video_player.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                        ll_voice.setVisibility(View.GONE);
                        // The player height is 9/16 of the screen width minus 30dp. For example, a
                        // screen 1080px wide at density 3 gives 1080 − 90 = 990, and 990 × 9 / 16
                        // = 556 after integer division.
                        int width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30.0F);
                        video_player.setUp("https://app.example" + askObj.video, JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
                        video_player.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        video_player.getLayoutParams().height = width * 9 / 16;
                        if (askObj.pic != null && askObj.pic.size() > 0) {
                            LKImage.load()
                                    .placeHolder(R.mipmap.icon_answer_def)
                                    .error(R.mipmap.icon_answer_def)
                                    .load("https://app.example" + askObj.pic.get(0))
                                    .into(video_player.thumbImageView);
                        }
                    }
                } else if (!TextUtils.isEmpty(askObj.audio)) {
                    //音频模式
                    video_player.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    ll_voice.setVisibility(View.VISIBLE);

                    ll_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IMVoicePlayer.getInstance().playUrl("https://app.example" + askObj.audio, true, new IMVoicePlayer.PlayerInter() {
                                @Override
                                public void onStart() {
                                    iv_voice.setImageResource(R.drawable.animation_voice_play);
                                    ((AnimationDrawable) iv_voice.getDrawable()).start();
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
            } else if (askInfoParseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(askInfoParseObj.msg);
            } else {
                LKToastUtil.showToastShort(askInfoParseObj.msg);
            }
        } else if (object instanceof AnswerParseObj) {
            AnswerParseObj answerParseObj = (AnswerParseObj) object;
            if (answerParseObj.code == 200) {
                // A non-empty page sets the count label to this page's size, clears the list first
                // when isRefresh is true, and appends. An empty page clears the list only on a
                // refresh, so an empty load-more leaves the list as it is.
                ArrayList<AnswerObj> list = answerParseObj.data;
                if (list != null && list.size() > 0) {
                    tv_answer_num.setText("全部回答(" + list.size() + ")");
                    if (isRefresh)
                        mAnswerList.clear();
                    mAnswerList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else if (isRefresh) {
                    mAnswerList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            } else if (answerParseObj.code == 100) {
                ELApplication.getInstance().exitToLogin(this);
                LKToastUtil.showToastShort(answerParseObj.msg);
            } else {
                LKToastUtil.showToastShort(answerParseObj.msg);
            }
        } else if(object instanceof ELParseBaseObj){
            ELParseBaseObj baseObj = (ELParseBaseObj) object;
            // isDelete separates results. After a delete, msg is shown and UPDATE_ASK_LIST is
            // broadcast. After a hit update, UPDATE_FIND_LIST is broadcast. Code 100 sends the
            // user to login without a toast, and other codes are ignored.
            if(baseObj.code == 200){
                if(isDelete){
                    LKToastUtil.showToastShort(baseObj.msg);
                    sendBroadcast(new Intent("UPDATE_ASK_LIST")); //更新提问列表
                }else{
                    sendBroadcast(new Intent("UPDATE_FIND_LIST")); //更新发现列表热度
                }
            }else if(baseObj.code == 100){
                ELApplication.getInstance().exitToLogin(this);
            }
        }
    }

    @Override
    protected void onRequestFailure(String tag, boolean isShow, String msg) {
        super.onRequestFailure(tag, isShow, msg);
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        if (tag.contains("inquiry/answerLists") && page > 1) {
            page--;
        }
    }

    /**
     * Opening the answer screen needs an AUTHENTIC_STATE of "approved", which otherwise shows a
     * toast. It also needs askObj to be loaded. askObj goes to AnswerActivity under INTENT_OBJ.
     */
    @MethodInject(value = R.id.tv_ask)
    private void onClick(View view) {
        if (view.getId() == R.id.tv_ask) {
            String state = LKSPUtil.getInstance().getString("AUTHENTIC_STATE");
            if (!"approved".equals(state)) {
                LKToastUtil.showToastShort("请先认证身份");
                return;
            }

            if (askObj != null) {
                Intent intent = new Intent(AnswerDetailActivity.this, AnswerActivity.class);
                intent.putExtra("INTENT_OBJ", askObj);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every video, resets the player's orientations to sensor fullscreen and portrait
        // normal, and stops any voice playback when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        IMVoicePlayer.getInstance().stop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // JZVideoPlayer.backPress returning true means the player has handled the back press
        // itself, so the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * 初始化广播
     */
    private void initBroadCast() {
        //初始化广播
        mReceiver = new MyReceiver();
        // Only the UPDATE_ANSWER_LIST action reaches MyReceiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("UPDATE_ANSWER_LIST");
        registerReceiver(mReceiver, mFilter);
    }


    private void initImageData(final ArrayList<String> imgList) {
        // This local mAdapter hides the answer-list field of the same name, so this grid's adapter
        // never affects the answer rows.
        SuperAdapter<String> mAdapter = new SuperAdapter<String>(this, imgList, R.layout.item_item_answer) {
            @Override
            public void convert(ViewHolder holder, String item, final int position) {
                final ImageView iv_img = holder.getImageView(R.id.iv_show);
                LKImage.load()
                        .placeHolder(R.mipmap.icon_answer_def)
                        .error(R.mipmap.icon_answer_def)
                        .load("https://app.example" + item)
                        .into(iv_img);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole image list and the tapped position, so the viewer opens
                        // on the image that was tapped.
                        Intent intent = new Intent(AnswerDetailActivity.this, PhotoShowActivity.class);//进入图片展示界面
                        intent.putExtra("CURRENT_PHOTO_LIST", imgList);//参数：当前图片列表
                        intent.putExtra("PHOTO_INDEX", position);//参数：当前点击位置
                        startActivity(intent);
                    }
                });
            }
        };
        mGridView.setAdapter(mAdapter);
    }


    /**
     * Set to true by deleteData and to false by updateHitNum just before each posts.
     * onRequestSuccess reads it to decide what a plain base result means.
     */
    private boolean isDelete;

    /**
     * 删除数据
     */
    private void deleteData(String id) {
        // Sends the answer id to the delete endpoint, with the session token in the query string,
        // and sets isDelete first.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        isDelete = true;
        LKHttp.post("https://app.example/api/inquiry/delAnswer?token=" + token, map, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    /**
     * 获取详情数据
     */
    private void getDetailInfo() {
        // Asks for the question detail by answer_id. The result arrives as an AskInfoParseObj in
        // onRequestSuccess.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", answer_id);
        LKHttp.post("https://app.example/api/inquiry/info", map, AskInfoParseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
    }

    /**
     * 增加点击量
     */
    private void updateHitNum() {
        // Reports a hit for answer_id. Its plain base result leads to an UPDATE_FIND_LIST
        // broadcast on success.
        HashMap<String, Object> map = new HashMap<>();
        isDelete = false;
        map.put("id", answer_id);
        LKHttp.post("https://app.example/api/find/updateHits", map, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    /**
     * 获取问题回答列表
     */
    private void getAnswerList(boolean isGetLoding) {
        // Requests the current page of answers with page_size 20. isGetLoding is true only for the
        // first load from initData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", answer_id);
        map.put("page", page);
        map.put("page_size", pageSize);
        LKHttp.post("https://app.example/api/inquiry/answerLists?token=", map, AnswerParseObj.class, new LKBaseActivity.BaseCallBack<>(this), isGetLoding);
    }

    /**
     * Reloads the answers from page 1 with isRefresh set to true, so the returned page replaces
     * the list, just as pull-to-refresh does.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新回答列表
            if (intent.getAction().equals("UPDATE_ANSWER_LIST")) {
                isRefresh = true;
                page = 1;
                getAnswerList(false);
            }
        }
    }

}
