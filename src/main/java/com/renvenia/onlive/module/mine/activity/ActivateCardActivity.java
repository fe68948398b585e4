/*
 * Activates a teaching card from a chosen area, school and grade plus an entered student number
 * and activation code. On creation it posts a request for the choice data. The reply fills topList
 * with areas and listMap with lists keyed by "key_" plus a parent id. Each picker is started for a
 * result with its own request code (1000, 1001, 1002), and onActivityResult stores the id and name
 * it returns. Picking a higher level clears the ids below it before the activation request is
 * posted.
 */
package com.renvenia.onlive.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.library.ui.ELBaseActivity;
import com.renvenia.library.ui.view.ELTitleView;
import com.renvenia.library.util.LKToastUtil;
import com.renvenia.onlive.R;
import com.renvenia.onlive.app.ELApplication;
import com.renvenia.onlive.bean.parseInner.OtherParseObj;
import com.renvenia.onlive.bean.parseInner.TypeParseObj;
import com.renvenia.onlive.bean.parseOut.AskTypeParseObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 激活教学卡
 */

@LayoutInject(R.layout.activity_activite_card)
public class ActivateCardActivity extends ELBaseActivity {

    @ViewInject(R.id.ll_title)
    private ELTitleView ll_title;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    @ViewInject(R.id.ll_area)
    private LinearLayout ll_area;
    @ViewInject(R.id.tv_school)
    private TextView tv_school;
    @ViewInject(R.id.ll_school)
    private LinearLayout ll_school;
    @ViewInject(R.id.et_number)
    private EditText et_number;
    @ViewInject(R.id.tv_grade)
    private TextView tv_grade;
    @ViewInject(R.id.ll_grade)
    private LinearLayout ll_grade;
    @ViewInject(R.id.et_code)
    private EditText et_code;

    /**
     * This area list is sent to AreaChooseActivity. It is replaced only when a reply carries at
     * least one area, so an empty reply keeps the earlier entries.
     */
    private ArrayList<TypeParseObj.TypeObj> topList = new ArrayList<>();
    /**
     * Under a key "key_<areaId>" it holds the schools of that area, and under "key_<schoolId>" the
     * grades of that school. It stays null until the choice-data reply arrives.
     */
    private Map<String,ArrayList<OtherParseObj>> listMap;// 学校、年级数据

    private String areaName;
    /**
     * The ids start as empty strings, and a picker that returns no id sets them to null.
     * TextUtils.isEmpty treats both cases as "not chosen".
     */
    private String areaId = "";
    private String schoolName;
    private String schoolId = "";
    private String gradeName;
    private String gradeId = "";
    private String studentNumber;
    private String codeNumber;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_title.setTitleContent("激活教学卡", R.color.color_333333);
        ll_title.addLine2Bottom(R.color.color_EFF2F5);
        ll_title.setOnClickListener(new ELTitleView.OnClickListener(){
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });

        // 获取区域、学校、年级数据
        LKHttp.post("https://app.edu-portal.example/api/common/getClass", null, AskTypeParseObj.class,new LKBaseActivity.BaseCallBack<AskTypeParseObj>(this),true);

    }

    @MethodInject(value = {R.id.ll_area,R.id.ll_school,R.id.ll_grade,R.id.tv_activate})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_area:
                intent = new Intent(this,AreaChooseActivity.class);
                intent.putExtra("AREA_LIST",topList);
                // Request code 1000 tells onActivityResult to store an area. The school and grade
                // labels and ids are reset as soon as the picker starts, even if the user then
                // leaves without choosing. This keeps an earlier school or grade from being sent
                // with a new area.
                startActivityForResult(intent,1000);

                tv_school.setText("请选择");
                tv_school.setTextColor(getResources().getColor(R.color.color_666666));

                tv_grade.setText("请选择");
                tv_grade.setTextColor(getResources().getColor(R.color.color_666666));

                schoolId = "";
                gradeId = "";
                break;
            case R.id.ll_school:
                if (TextUtils.isEmpty(areaId)){
                    LKToastUtil.showToastLong("请先选择区域");
                    return;
                }
                // The key is built from the area id, so area id 12 looks up key_12. Map keys are
                // unique, so at most one picker starts, and an unmatched key opens nothing and
                // shows no message.
                if (listMap != null){
                    Set<Map.Entry<String,ArrayList<OtherParseObj>>> set = listMap.entrySet();
                    for (Map.Entry<String,ArrayList<OtherParseObj>> entry : set){
                        String key = entry.getKey();
                        if (("key_" + areaId).equals(key)){
                            ArrayList<OtherParseObj> list = entry.getValue();
                            intent = new Intent(this, SchoolChooseActivity.class);
                            intent.putExtra("AREA_LIST",list);
                            startActivityForResult(intent,1001);
                        }
                    }
                }else {
                    LKToastUtil.showToastLong("该学校还没添加班级");
                }

                // The grade is reset whenever the area check passes, whether or not a school
                // picker opened.
                tv_grade.setText("请选择");
                tv_grade.setTextColor(getResources().getColor(R.color.color_666666));

                gradeId = "";
                break;
            case R.id.ll_grade:
                if (TextUtils.isEmpty(areaId)){
                    LKToastUtil.showToastLong("请先选择区域");
                    return;
                }
                if (TextUtils.isEmpty(schoolId)){
                    LKToastUtil.showToastLong("请先选择学校");
                    return;
                }
                // This uses the same lookup with the school id. A null map or an unmatched key
                // opens nothing.
                if (listMap != null){
                    Set<Map.Entry<String,ArrayList<OtherParseObj>>> set = listMap.entrySet();
                    for (Map.Entry<String,ArrayList<OtherParseObj>> entry : set){
                        String key = entry.getKey();
                        if (("key_" + schoolId).equals(key)){
                            ArrayList<OtherParseObj> mList = entry.getValue();
                            intent = new Intent(this, GradeChooseActivity.class);
                            intent.putExtra("AREA_LIST",mList);
                            startActivityForResult(intent,1002);
                        }
                    }
                }
                break;
            case R.id.tv_activate:
                // Both inputs are trimmed, so input made only of spaces counts as empty.
                studentNumber = et_number.getText().toString().trim();
                codeNumber = et_code.getText().toString().trim();
                // Area, school and activation code are required. Grade and student number may be
                // empty and are still sent.
                if (TextUtils.isEmpty(areaId)){
                    LKToastUtil.showToastLong("请选择区域");
                    return;
                }
                if (TextUtils.isEmpty(schoolId)){
                    LKToastUtil.showToastLong("请选择学校");
                    return;
                }
                if (TextUtils.isEmpty(codeNumber)){
                    LKToastUtil.showToastLong("请输入激活码");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("district", areaId);
                map.put("school", schoolId);
                map.put("grade", gradeId);// 年级
                map.put("student_number", studentNumber);// 学号
                map.put("card_id", codeNumber);// 激活码
                // The token stored under USER_TOKEN goes into the URL as a query parameter. The
                // form values go in the posted map.
                LKHttp.post("https://app.edu-portal.example/api/user/studentActivation?token="
                        + LKSPUtil.getInstance().getString("USER_TOKEN"), map, ELParseBaseObj.class, new LKBaseActivity.BaseCallBack<ELParseBaseObj>(this),true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String flag, Object obj) {
        super.onRequestSuccess(flag, obj);
        // Replies are told apart by class. In both, code 200 means success, code 100 sends the
        // user back to login, and any other code only shows the server message.
        if (obj instanceof AskTypeParseObj){
            AskTypeParseObj mObj = (AskTypeParseObj) obj;
            if (mObj.code == 200){
                TypeParseObj typeParseObj = mObj.data;
                ArrayList<TypeParseObj.TypeObj> mList = typeParseObj.top;
                if (mList.size() > 0){
                    topList.clear();
                    topList.addAll(mList);
                }
                // listMap is replaced on every 200 reply, even when topList keeps its old entries.
                listMap = typeParseObj.other;
            }else if (mObj.code == 100) {
                ELApplication.getInstance().exitToLogin(ActivateCardActivity.this);
                LKToastUtil.showToastShort(mObj.msg);
            }else {
                LKToastUtil.showToastShort(mObj.msg);
            }
        }else if (obj instanceof ELParseBaseObj){
            ELParseBaseObj mObj  = (ELParseBaseObj) obj;
            LKToastUtil.showToastShort(mObj.msg);
            if (mObj.code == 200) {
                // On success the state and the chosen names are written to preferences before the
                // screen closes. gradeName is still null if no grade was picked.
                LKSPUtil.getInstance().put("AUTHENTIC_STATE","approved");// 审核通过
                LKSPUtil.getInstance().put("USER_CITY", areaName);// 市
                LKSPUtil.getInstance().put("USER_SCHOOL", schoolName);// 学校名称
                LKSPUtil.getInstance().put("USER_GRADE",gradeName);// 年级
                LKSPUtil.getInstance().put("USER_NUMBER", studentNumber);// 学号
                LKSPUtil.getInstance().put("CARD_DEADLINE", "0");// 激活截止日期
                finish(); // 激活成功即可返回上一页面
            }else if (mObj.code == 100) {
                ELApplication.getInstance().exitToLogin(ActivateCardActivity.this);
                LKToastUtil.showToastShort(mObj.msg);
            }else {
                LKToastUtil.showToastShort(mObj.msg);
            }
        }
    }

    @Override
    protected void onRequestFailure(String flag, boolean isCache, String msg) {
        super.onRequestFailure(flag, isCache, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without setting a result delivers null data, so the earlier choice
        // is kept. resultCode is not checked.
        if (data == null){
            return;
        }
        switch (requestCode) {
            // All three pickers answer with the same AREA_ID and AREA_NAME extras. Only the
            // request code decides whether the area, school or grade fields are filled.
            case 1000:
                areaId = data.getStringExtra("AREA_ID");
                areaName = data.getStringExtra("AREA_NAME");
                tv_area.setText(areaName);
                tv_area.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 1001:
                schoolId = data.getStringExtra("AREA_ID");
                schoolName = data.getStringExtra("AREA_NAME");
                tv_school.setText(schoolName);
                tv_school.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case 1002:
                gradeId = data.getStringExtra("AREA_ID");
                gradeName = data.getStringExtra("AREA_NAME");
                tv_grade.setText(gradeName);
                tv_grade.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            default:
                break;
        }
    }

}
