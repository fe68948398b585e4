package com.renvenia.library.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Counts, flags and times are all kept as strings, so numeric use needs parsing and a guard for
 * null or non-numeric text.
 */
public class AskAnswerObj implements Serializable {
    public String cover; // 问题章节封面
    public String user_avatar; // 用户头像
    public String id; // 问题id
    public String title; // 问题标题
    public String is_teacher; // 是否是老师提的问题
    public String content; // 问题内容
    public String audio; // 问题音频
    public String atnnum; // 关注数目
    public String one_name; // 一级分类
    public String second_name; // 二级分类
    public String third_name; // 三级分类
    public String lastupdate; // 提交问题时间，前端需要转换一下
    public String add_time; // 添加问题时间，前端需要转换一下
    public String state; // 1问题 2讨论
    public String visit; // 围观数目
    public String answer_num; // 回答数目
    public ArrayList<String> pic; // 问题图片
    public String video; // 问题视频
    public String user_name; // 用户名
    public String userId; // 用户id
    public String is_recom; // 是否是推荐
    public AnswerInfo my_answer; // 我的解答


    public class AnswerInfo implements Serializable {
        public String video; // 视频
        public String audio; // 音频
        public String content; // 内容
        public String add_time; // 添加时间
        public ArrayList<String> pic; // 解答图片
    }
}
