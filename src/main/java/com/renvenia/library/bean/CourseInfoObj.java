/*
 * Course record whose cover, title, createdTime and hitNum are shown by ChoicenessCurriculumView.
 * It is Serializable, so it can travel whole as an Intent extra.
 */
package com.renvenia.library.bean;

import java.io.Serializable;

public class CourseInfoObj implements Serializable {
    public String course_id;
    public String cover; // 封面图路径
    public long createdTime; // lesson 时间
    public String grade; // 年级
    public String hitNum; // 视频播放次数
    public String head_img; // 头像
    public String is_learn; // 是否学过
    public String file;
    public String lesson_id;
    public String period; // 时期
    public String subject; // 科目
    public String subtitle; // 视频时长
    public String title;
    public String username;
    public String type;
    public String language;
    public String serializeMode; // 直播返回的是这个
}
