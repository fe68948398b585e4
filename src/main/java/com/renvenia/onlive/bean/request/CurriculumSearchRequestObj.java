/*
 * Holds the paging and filter fields of a course search request. Every field is public and is set
 * directly by the caller. toString renders all fields on one line.
 */
package com.renvenia.onlive.bean.request;

import com.renvenia.library.bean.ELRequestBaseObj;

public class CurriculumSearchRequestObj extends ELRequestBaseObj {

    public int page;            // 分页index
    /**
     * Starts at 20, so a caller that never sets it asks for pages of 20 items.
     */
    public int page_size=20;    // 每页数据项，默认20条
    public String keyword;      // 搜索关键字
    public String userId;
    public String title;
    public int status;      //0 默认时间 1 搜索 2 评论热度
    public String type;
    public String categoryId;//分类id
    public String grade_id;//年级id
    public String period_id;//学段id
    public String subject_id;//学科id
    public int is_special;// 是否专属课程 0 否 1 是
    //针对专属课程的筛选
    public String special_language_id;//语言ID
    public String special_cid;


    /**
     * String fields are wrapped in single quotes and int fields are printed bare, so an unset
     * string shows as 'null' and an unset int shows as 0.
     */
    @Override
    public String toString() {
        return  "CurriculumSearchRequestObj{" +
                "page=" + page +
                ", page_size=" + page_size +
                ", keyword='" + keyword + '\'' +
                ", userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", type='" + type + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", period_id='" + period_id + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", is_special=" + is_special +
                ", special_language_id='" + special_language_id + '\'' +
                ", special_cid='" + special_cid + '\'' +
                '}';
    }
}
