/*
 * Shows a paged list of articles from the server, with pull-to-refresh, load-more and a broadcast
 * that reloads the first page. initData sends the first request and wires the refresh and load
 * listeners, which set page and isRefresh around a call to getDataList. The request is posted with
 * a BaseCallBack bound to this fragment, and the overridden onRequestSuccess and onRequestFailure
 * handle the outcome by appending to or replacing mDataList and notifying the adapter. Each row
 * shows title, author, hits and time, plus an optional summary, source and picture grid, and taps
 * open a detail or profile screen. An accelerometer listener for the video player is registered in
 * onResume, and it is removed, with all videos released, on pause or when the fragment is hidden.
 */
package com.renvenia.onlive.module.discover.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.renvenia.library.adapter.SuperAdapter;
import com.renvenia.library.adapter.ViewHolder;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.ui.view.ELRefreshLayout;
import com.renvenia.library.util.LKTimeUtil;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.ArticleObj;
import com.renvenia.onlive.bean.parseOut.ArticleParseObj;
import com.renvenia.onlive.module.mine.activity.IntroduceActivity;
import com.renvenia.onlive.module.mine.activity.TextDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.fragment_quality)
public class QualityFragment extends ELBaseFragment {
    /**
     * 1-based page number sent with each request; refresh and the broadcast reset it to 1,
     * load-more raises it and a failure takes back that raise.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Tells onRequestSuccess whether to clear mDataList before adding; it is read when the
     * response is handled, so it holds whatever the last listener set.
     */
    private boolean isRefresh = false;


    @ViewInject(R.id.lv_quality)
    private ListView mListView;
    @ViewInject(R.id.sw_layout)
    private ELRefreshLayout sw_layout;
    @ViewInject(R.id.iv_no_data)
    private ImageView iv_no_data;

    /**
     * Backing list of mAdapter; the item click listener also reads it by position.
     */
    private ArrayList<ArticleObj> mDataList = new ArrayList<>();
    private SuperAdapter<ArticleObj> mAdapter;

    private MyReceiver mReceiver;
    private SensorManager sensorManager;
    /**
     * Auto-fullscreen listener from JZVideoPlayer, fed accelerometer events between onResume and
     * onPause.
     */
    private JZVideoPlayer.JZAutoFullscreenListener sensorEventListener;


    @Override
    protected void initView(Bundle savedInstanceState) {
        sw_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light);


        initBroadCast();
        // Both sensor fields are set here; the null checks in onResume, onPause and
        // setUserVisibleHint cover calls that come before this runs.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first request passes true as isLoad, while the listeners pass false; isRefresh is
        // still false, so page 1 is appended to the empty list.
        getDataList(true);

        sw_layout.setOnLoadListener(new ELRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request so getDataList asks for the next one; e.g.
                // after page 1, load-more sends page 2.
                page++;
                getDataList(false);
                isRefresh = false;
            }
        });
        sw_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 again, and isRefresh set to true makes a non-empty reply
                // replace the old rows.
                page = 1;
                getDataList(false);
                isRefresh = true;
            }
        });

        // Rows are reused, so summary, source and picture grid get their visibility set in both
        // branches on every bind.
        mAdapter = new SuperAdapter<ArticleObj>(getActivity(), mDataList, R.layout.item_fragment_find) {
            @Override
            public void convert(ViewHolder holder, final ArticleObj infoObj, int position) {
                TextView tv_content = holder.getView(R.id.tv_content);
                TextView tv_summary = holder.getView(R.id.tv_summary);
                TextView tv_author = holder.getView(R.id.tv_author);
                GridView gv_picture = holder.getView(R.id.gv_picture);
                TextView tv_sources = holder.getView(R.id.tv_sources);
                TextView tv_hit = holder.getView(R.id.tv_hit);
                TextView tv_time = holder.getView(R.id.tv_time);

                tv_author.setVisibility(View.VISIBLE);
                tv_author.setText(infoObj.userName);

                JZVideoPlayerStandard videoPlayerStandard = holder.getView(R.id.video_player);
                tv_content.setText(infoObj.title);

                tv_hit.setText(infoObj.hits + "次点击");

                tv_author.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an article with a userId opens the profile screen, and the author's
                        // name travels with it as an extra.
                        if (!TextUtils.isEmpty(infoObj.userId)) {
                            Intent intent = new Intent(getActivity(), IntroduceActivity.class);
                            intent.putExtra("USER_ID", infoObj.userId);
                            intent.putExtra("USER_NAME", infoObj.userName);
                            startActivity(intent);
                        }
                    }
                });

                if (TextUtils.isEmpty(infoObj.summary)) {
                    tv_summary.setVisibility(View.GONE);
                } else {
                    tv_summary.setVisibility(View.VISIBLE);
                    tv_summary.setText(infoObj.summary);
                }

                if (TextUtils.isEmpty(infoObj.source)) {
                    tv_sources.setVisibility(View.GONE);
                } else {
                    tv_sources.setText(infoObj.source);
                    tv_sources.setVisibility(View.VISIBLE);
                }
                // createdTime is held as a string and parsed to a long before
                // LKTimeUtil.formatTimeA formats it.
                long createdTimeLong = Long.valueOf(infoObj.createdTime);
                tv_time.setText(LKTimeUtil.getInstance().formatTimeA(createdTimeLong));
                ArrayList<String> pictureList = infoObj.picture;
                // An article with pictures hides the summary and video player even if a summary
                // was set just above; e.g. a summary plus two pictures shows only the grid.
                if (pictureList != null && pictureList.size() > 0) {
                    tv_summary.setVisibility(View.GONE);
                    videoPlayerStandard.setVisibility(View.GONE);
                    gv_picture.setVisibility(View.VISIBLE);
                    // A new adapter over the article's own picture list is made on each bind; each
                    // path is appended to the server host, with icon_answer_def as placeholder and
                    // error image.
                    gv_picture.setAdapter(new SuperAdapter<String>(getActivity(), pictureList, R.layout.item_item_answer) {
                        @Override
                        public void convert(ViewHolder holder, String item, int position) {
                            ImageView iv_show = holder.getImageView(R.id.iv_show);
                            LKImage.load()
                                    .placeHolder(R.mipmap.icon_answer_def)
                                    .error(R.mipmap.icon_answer_def)
                                    .load("https://api.school.example" + item)
                                    .into(iv_show);
                            // Tapping a picture opens the same detail screen as tapping the row,
                            // keyed by the article id.
                            iv_show.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), TextDetailActivity.class);
                                    intent.putExtra("INTENT_ID", infoObj.id);
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                } else {
                    gv_picture.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mDataList directly to find the article.
                ArticleObj articleObj = mDataList.get(position);
                Intent intent = new Intent(getActivity(), TextDetailActivity.class);
                intent.putExtra("INTENT_ID", articleObj.id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRequestSuccess(String id, Object result) {
        super.onRequestSuccess(id, result);
        // Both the load-more and refresh indicators stop on every reply, whichever of them started
        // the request.
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // Only ArticleParseObj results are handled here; anything else gets just the base class
        // handling.
        if (result instanceof ArticleParseObj) {
            ArticleParseObj obj = (ArticleParseObj) result;
            // Code 200 fills the list, code 100 calls exitToLogin and shows the message, and any
            // other code only shows the message.
            if (obj.code == 200) {
                ArrayList<ArticleObj> objList = obj.data;
                // A null or empty next page changes nothing; on a refresh it empties the list and
                // shows the no-data image again.
                if (objList != null && objList.size() > 0) {
                    // The old rows go only once a non-empty first page has arrived, so a refresh
                    // that fails keeps the rows already shown.
                    if (isRefresh)
                        mDataList.clear();
                    mDataList.addAll(objList);
                    mAdapter.notifyDataSetChanged();

                    sw_layout.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else if (isRefresh) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            } else if (obj.code == 100) {
                ELApplication.getInstance().exitToLogin(getActivity());
                LKToastUtil.showToastShort(obj.msg);
            } else {
                LKToastUtil.showToastShort(obj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String id, boolean is401, String errorMsg) {
        super.onRequestFailure(id, is401, errorMsg);
        // Stops the indicators and takes back a next page's count, so the next pull asks for that
        // page again.
        sw_layout.setLoading(false);
        sw_layout.setRefreshing(false);
        // The page > 1 guard keeps page at least 1; e.g. a failed page 3 goes back to 2, while a
        // failed refresh stays at 1.
        if (page > 1)
            page--;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver that initBroadCast registered on the activity is unregistered here, and
        // nulling it stops a second unregister.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment does what onPause does; showing it again does not re-register the
        // sensor, only onResume does.
        if (!isVisibleToUser) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorEventListener);
            }
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // The accelerometer at normal rate drives the player's auto-fullscreen listener.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void initBroadCast() {
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The only action MyReceiver reacts to; any component that sends it makes the list reload.
        filter.addAction("UPDATE_FIND_LIST");
        getActivity().registerReceiver(mReceiver, filter);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_FIND_LIST")) {
                // Reloads the first page in place of the list, as a refresh does.
                page = 1;
                isRefresh = true;
                getDataList(false);
            }
        }
    }

    private void getDataList(boolean isLoad) {
        // Only page and page_size are sent, with pageSize fixed at 20 rows.
        HashMap mHashMap = new HashMap<>();
        mHashMap.put("page", page);
        mHashMap.put("page_size", pageSize);
        LKHttp.post("https://api.school.example/api/find/getArticle", mHashMap, ArticleParseObj.class,
                new LKBaseFragment.BaseCallBack<>(this), isLoad);
    }
}
