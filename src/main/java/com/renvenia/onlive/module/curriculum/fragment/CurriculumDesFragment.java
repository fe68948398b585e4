/*
 * Shows one course's summary above a list of its lessons and passes lesson taps to the host detail
 * activity. initView reads the course id from the host activity's intent, and initData posts it
 * along with the stored user token. onRequestSuccess puts the returned summary into the list
 * header and replaces the lesson rows. initLiveDataState lets other code change a lesson's
 * progress status and redraw the list.
 */
package com.renvenia.onlive.module.curriculum.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.library.ui.ELBaseFragment;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.CurriculumDesInnerObj;
import com.renvenia.onlive.bean.parseOut.CurriculumDesParseOutObj;
import com.renvenia.onlive.module.curriculum.activity.CurriculumDesActivity;
import com.renvenia.onlive.module.curriculum.adapter.CurriculumDesListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutInject(R.layout.fragment_curriculumdes)
public class CurriculumDesFragment extends ELBaseFragment {

    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;

    private CurriculumDesListAdapter mAdapter;
    /**
     * Shared with the adapter and changed in place, so lesson taps and initLiveDataState work on
     * the same rows the list shows.
     */
    private List<CurriculumDesInnerObj.InnerData> mDatas = new ArrayList<>();

    /**
     * Summary text inside the header view; it is found in initView and is usable only after that.
     */
    private TextView tv_curriculumDes;

    // 课程ID
    private String mCourseId;

    @Override
    protected void initView(Bundle bundle) {
        rv_data.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CurriculumDesListAdapter(mActivity, R.layout.adapter_curriculumdeslist, mDatas);
        // The header is inflated without a parent and added to the adapter, so it scrolls together
        // with the lesson rows.
        View headView = View.inflate(mActivity, R.layout.head_adapter_curriculumdeslist, null);
        tv_curriculumDes = headView.findViewById(R.id.tv_curriculumDes);
        mAdapter.addHeaderView(headView);
        rv_data.setAdapter(mAdapter);

        // Read here so that getCourseInfo in initData can use it; when the intent carries no
        // course id it is null and no request is sent.
        mCourseId = getActivity().getIntent().getStringExtra("COURSE_ID");
    }

    @Override
    protected void initAction(Bundle bundle) {
        super.initAction(bundle);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 回调给Activity去安排
                ((CurriculumDesActivity) mActivity).cutVoide(mDatas.get(position));
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        getCourseInfo();
    }

    @Override
    protected void onRequestSuccess(String url, Object obj) {
        super.onRequestSuccess(url, obj);
        if (obj instanceof CurriculumDesParseOutObj) {
            CurriculumDesParseOutObj desOutObj = (CurriculumDesParseOutObj) obj;
            if (desOutObj.code == 200) {
                CurriculumDesInnerObj innerObj = desOutObj.data;
                if (null != innerObj) {
                    // The summary is set whenever data arrives, but the rows are replaced only for
                    // a non-empty list; a null or empty list keeps the rows already shown.
                    tv_curriculumDes.setText(innerObj.summary);
                    List<CurriculumDesInnerObj.InnerData> datas = innerObj.list;
                    if (null != datas && !datas.isEmpty()) {
                        mDatas.clear();
                        mDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (desOutObj.code == 100) {
                // Code 100 shows the message and then returns to the login screen; other codes
                // only show the message.
                LKToastUtil.showToastShort(desOutObj.msg);
                ELApplication.getInstance().exitToLogin(getActivity());
            } else {
                LKToastUtil.showToastShort(desOutObj.msg);
            }
        }
    }

    /**
     * 获取课程信息
     */
    private void getCourseInfo() {
        if (!TextUtils.isEmpty(mCourseId)) {
            // The token saved under USER_TOKEN goes in the query string and the course id in the
            // body, and a loading indicator is shown.
            String token = LKSPUtil.getInstance().getString("USER_TOKEN");
            StringBuilder builder = new StringBuilder();
            builder.append("https://service.example/api/course/show");
            builder.append("?token=");
            builder.append(token);
            String url = builder.toString();

            Map<String, Object> postParams = new HashMap<>();
            postParams.put("course_id", mCourseId);

            LKHttp.post(url, postParams, CurriculumDesParseOutObj.class, new LKBaseFragment.BaseCallBack<>(this), true);
        }
    }

    /**
     * Sets progressStatus on every lesson whose lesson_id matches, so duplicate ids are all
     * changed, then redraws the list. It does nothing while the list is empty, and the adapter is
     * checked for null before redrawing.
     */
    public void initLiveDataState(String lessonId, String progressStatus) {
        if (null != mDatas && !mDatas.isEmpty()) {
            for (CurriculumDesInnerObj.InnerData data : mDatas) {
                if (TextUtils.equals(data.lesson_id, lessonId)) {
                    data.progressStatus = progressStatus;
                }
            }
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
