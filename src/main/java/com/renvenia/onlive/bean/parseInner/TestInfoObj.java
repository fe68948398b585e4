/*
 * Test or exercise set record with mostly string fields, plus int flags and a time limit that the
 * JSON must supply as numbers.
 */
package com.renvenia.onlive.bean.parseInner;

public class TestInfoObj {

    /**
     * id : 1
     * name : 21121222
     * userId : 1
     * info : 221221211
     * is_analysis : 0
     * score : 100
     * num : 2
     * is_delete : 1
     * is_hot : 1
     * createdTime : 1535610489
     * updatedTime : 1535610505
     * train_num : 1
     * type : 1
     * seq : 0
     * target_id : 1
     */

    public String id;
    public String name;
    public String userId;
    public String info;
    public String is_analysis;
    public String score;
    public String num;
    public String is_delete;
    public String is_hot;
    public String createdTime;
    public String updatedTime;
    public String train_num;
    public String type;
    public String seq;
    public String target_id;
    public int is_finish;
    public int is_repeat;
    /**
     * time_limit is an int next to a separate string form in time_limit_str; both come from the
     * server and neither is derived from the other here.
     */
    public int time_limit;
    public String time_limit_str;


}
