/*
 * Course description from the server: header fields such as title, cover and hit count, plus a
 * list of lessons held as InnerData. Times are long and hitNum and index are int, while the lesson
 * flags stay strings, so the JSON must supply numbers for the numeric fields. InnerData.toString
 * prints every lesson field, which helps when logging a list.
 */
package com.renvenia.onlive.bean.parseInner;

import java.util.List;

public class CurriculumDesInnerObj {

    /**
     * serializeMode : 1
     * subtitle : 教学紧凑
     * summary : 教学紧凑教学紧凑
     * hitNum : 0
     * cover : /uploadfile/2016/0925/20160925075829645.jpg
     * createdTime : 1476091100
     * title : ceshi
     * list : [{"is_book":"0","file":"","begin_time":1476092184,"is_learn":"0","lesson_id":"1","courseId":"1","title":"课程名称1号","createdTime":1476092210,"progressStatus":"0","replayUrl":"","pullUrl":"","replayStatus":"0"}]
     * index : 0
     * username :
     * type : liveCourse
     * head_img : /statics/images/appman/user_head.png
     */

    public String serializeMode;
    public String subtitle;
    public String summary;
    public int hitNum;
    public String cover;
    /**
     * The sample value 1476091100 has ten digits, i.e. seconds; multiply by 1000 before passing it
     * to java.util.Date.
     */
    public long createdTime;
    public String title;
    public int index;
    public String username;
    public String type;
    public String head_img;
    /**
     * Each entry is one lesson of this course.
     */
    public List<InnerData> list;

    /**
     * Non-static inner class, so each lesson keeps a reference to its enclosing course object.
     */
    public class InnerData {
        /**
         * is_book : 0
         * file :
         * begin_time : 1476092184
         * is_learn : 0
         * lesson_id : 1
         * courseId : 1
         * title : 课程名称1号
         * createdTime : 1476092210
         * progressStatus : 0
         * replayUrl :
         * pullUrl :
         * replayStatus : 0
         */

        public String is_book;
        public String file;
        /**
         * Same seconds scale as the course createdTime: in the sample 1476092184 is 1084 seconds
         * after 1476091100.
         */
        public long begin_time;
        public String is_learn;
        public String lesson_id;
        public String courseId;
        public String title;
        public long createdTime;
        public String progressStatus;
        public String replayUrl;
        public String pullUrl;
        public String replayStatus;

        @Override
        public String toString() {
            // Fields appear in a fixed order starting with courseId; strings are quoted, numbers
            // are not.
            return "InnerData{" +
                    "courseId='" + courseId + '\'' +
                    ", begin_time=" + begin_time +
                    ", createdTime=" + createdTime +
                    ", is_book='" + is_book + '\'' +
                    ", is_learn='" + is_learn + '\'' +
                    ", lesson_id='" + lesson_id + '\'' +
                    ", progressStatus='" + progressStatus + '\'' +
                    ", pullUrl='" + pullUrl + '\'' +
                    ", replayStatus='" + replayStatus + '\'' +
                    ", replayUrl='" + replayUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", file='" + file + '\'' +
                    '}';
        }
    }
}
