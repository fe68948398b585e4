/*
 * Holds the server addresses the app calls, as string constants built on DOMAIN and PATH. Entries
 * ending in token=%s are patterns whose %s is filled with a token, for instance by String.format.
 * Entries ending in token= take the token appended as a plain suffix, and the rest carry no token.
 * Entries under /h5/ point at web pages on DOMAIN rather than under /api/.
 */
package com.renvenia.library.api;

public interface ELAllApi {
	
	public static final String DOMAIN ="https://api-server.example";
	
	public static final String SUFFIX ="/api/";
	
	/**
	 * With the values above this is DOMAIN followed by /api/, the prefix shared by every endpoint
	 * declared on PATH.
	 */
	public static final String PATH =DOMAIN+SUFFIX;
	
	/**
	 * Example: with token t, filling %s gives DOMAIN + /api/question/getBannerList?token=t.
	 */
	public static final String QUESTION_UPDATE_IMAGE =PATH+"question/getBannerList?token=%s";
	//----------------------------公共接口-------------------------//

	//-----------web------------//

	public static final String PATH_TEXT_INFO =DOMAIN+"/h5/article/index?id=";

	/**
	 * Spells out /api/ on DOMAIN instead of using PATH, which yields the same prefix.
	 */
	public static final String COURSE_CHAPTER =DOMAIN+"/api/course/chapter?token=%s";
	
	//---------------------------------------------------------------用户--------------------------------------------------------------------------
	public static final String QUESTION_ANSWER =PATH+"question/answer?token=%s";
	
	
	//收藏
	public static final String QUESTION_ADDFAVORITE =PATH+"question/addFavorite?token=%s";
	//取消收藏
	public static final String QUESTION_DELFAVORITE =PATH+"question/delFavorite?token=%s";
	//答案解析
	public static final String QUESTION_ANALYSIS =PATH+"question/analysis?token=%s";
	//获取得分以及耗时
	public static final String QUESTION_GETSCORE =PATH+"question/getScore?token=%s";
	//答题时间
	public static final String PATH_QUESTION_TIME =PATH+"question/setStartTime?token=%s";

	/**
	 * Unlike the surrounding question entries, this one has no token slot.
	 */
	public static final String PATH_GET_BANNER =PATH+"question/getBanner";
	//答案信息
	public static final String PATH_QUESTION_INFO =PATH+"question/questionInfo?token=%s";

	public static final String PATH_BANNER =PATH+"banner/getList";

	//获取所有的分类
	public static final String PATH_CATEGORY_TYPE =PATH+"common/getCategory";

	/**
	 * Hot search terms for courses; no token in the address.
	 */
	public static final String PATH_SEARCH_HOTSEARCH =PATH+"course/hotSearch";

	/**
	 * Same address as PATH_COURSE_LIST below, both resolving to PATH + course/getList.
	 */
	public static final String PATH_SEARCH_CURRICULUM =PATH+"course/getList";
	
	//课程中心列表
	public static final String PATH_COURSE_LIST =PATH+"course/getList";
	
	public static final String PATH_COURSE_LIVELIST =PATH+"course/liveList";

	//------------------------------------------------------------------老师--------------------------------------------------------------------
	
	//添加互动
	public static final String PATH_ADD_INTERACT =PATH+"course/interactioAdd?token=";
	//老师修改课程信息
	public static final String PATH_COURSE_UPDATE =PATH+"course/edit?token=";
	//我学习的课程列表
	public static final String PATH_COURSE_LEARN =PATH+"course/userList?token=";
	//课程详情
	public static final String PATH_CURRICULUM_DES =PATH+"course/show?token=";

	//------------------------------------------------------------------通用--------------------------------------------------------------------
	//获取分类列表
	public static final String PATH_GET_TYPE =PATH+"common/getClass";
	
	/**
	 * Uses the route segment uplaodFile exactly as spelled, separate from the uploadImg entries
	 * below.
	 */
	public static final String PATH_UPLOAD_FILE =PATH+"common/uplaodFile";

	//通用图片上传
	public static final String PATH_UPLOAD_IMAGE =PATH+"common/uploadImg";
	//多图片上传
	public static final String PATH_UPLOAD_MORE =PATH+"common/moreUploadImg";
	//获取验证码
	public static final String PATH_GET_AUTHCODE =PATH+"common/sendSms";
	//获取最新版本
	public static final String PATH_GET_VERSION =PATH+"common/getVersion";

	//练习--------------------
	//测试
	public static final String PATH_TEST_LIST =PATH+"question/lists";
	public static final String PATH_TEST_INFO =PATH+"question/info";

	//提问------------------------------------------------------------------------
	//获取问题分类
	public static final String PATH_ASK_TYPE =PATH+"inquiry/getClass";
	//问答列表
	public static final String PATH_ASK_LIST =PATH+"inquiry/lists?token=";
	//问答删除
	public static final String PATH_ASK_DELETE =PATH+"inquiry/del?token=";
	//提问
	public static final String PATH_ADD_ASK =PATH+"inquiry/add?token=";
	//问答详情
	public static final String PATH_ASK_DETAIL =PATH+"inquiry/info";
	//评论问答
	public static final String PATH_ANSWER_ASK =PATH+"inquiry/answer?token=";
    //查看问答评论
    public static final String PATH_ANSWER_LIST =PATH+"inquiry/answerLists?token=";
    //删除问答评论
	public static final String PATH_DELETE_ANSWER =PATH+"inquiry/delAnswer?token=";

    //文章--------------------------------------------------------
    public static final String PATH_TEXT_LIST =PATH+"article/lists?token=";
	/**
	 * The trailing underscore separates this API address from PATH_TEXT_INFO, which is the H5
	 * article page on DOMAIN.
	 */
	public static final String PATH_TEXT_INFO_ =PATH+"article/info?token=";

	//收藏夹----------------------
	public static final String PATH_COLLECT_LIST =PATH+"favorite/getList?token=";

	//用户---------------------------------------------------------------------
	//获取用户综合信息
	public static final String PATH_GET_USERINFO =PATH+"user/getInfo?token=";

	/**
	 * Example: appending token t yields PATH + user/editUserInfo?token=t.
	 */
	public static final String PATH_UPDATE_USERINFO =PATH+"user/editUserInfo?token=";
	//---------------登录-----------------//
	//登录
	public static final String PATH_LOGIN =PATH+"user/login";
	//老师认证
	public static final String PATH_AUTHENTIC =PATH+"user/teacherAuthenticate?token=";
	/**
	 * Student activation, with the token appended after token= like the teacher authentication
	 * entry.
	 */
	public static final String PATH_ACTIVITR_CARD =PATH+"user/studentActivation?token=";
	//注册
	public static final String PATH_REGISTER =PATH+"user/register";
	public static final String PATH_UPDATE_PWD =PATH+"user/forgotPassword";
	
	/**
	 * Hit counts for find items; articles have their own counter at PATH_UPDATE_ARTICLE_HITS.
	 */
	public static final String PATH_UPDATE_HITS =PATH+"find/updateHits";

	//资讯列表

	public static final String PATH_FIND_LIST =PATH+"find/info";

	/**
	 * Article list under the find route, paired with the article hit counter below.
	 */
	public static final String PATH_ARTICLE_LIST =PATH+"find/getArticle";

	public static final String PATH_UPDATE_ARTICLE_HITS =PATH+"find/upArticleHits";

	/**
	 * The weike list and its category route share the weike prefix.
	 */
	public static final String PATH_WEIKE_LIST =PATH+"weike/getList";

	public static final String PATH_WEIKE_TYPE =PATH+"weike/category";

	public static final String PATH_NOTICE_LIST =PATH+"announcement/getList";

	public static final String PATH_FEED_BACK =PATH+"feedback/add?token=";

	/**
	 * Notification route named noread; the token is appended.
	 */
	public static final String PATH_MESSAGE_UNREAD =PATH+"notification/noread?token=";

	/**
	 * The notification delete, read and list routes all end in token= for the token to be
	 * appended.
	 */
	public static final String PATH_INFORMMESSAGE_DELETE =PATH+"notification/delete?token=";
	
	public static final String PATH_INFORMMESSAGE_READ =PATH+"notification/read?token=";
	public static final String PATH_INFORMMESSAGE_LIST =PATH+"notification/getlist?token=";
	
	
	/**
	 * Targets message/conversationDelete, whereas the DETAILS variant below targets
	 * message/delete.
	 */
	public static final String PATH_LEAVEMMESSAGE_DELETE =PATH+"message/conversationDelete?token=";
	
	public static final String PATH_LEAVEMMESSAGE_DETAILS_DELETE =PATH+"message/delete?token=";
	
	/**
	 * The message read, conversation list and single conversation routes all take an appended
	 * token.
	 */
	public static final String PATH_LEAVEMMESSAGE_READ =PATH+"message/read?token=";
	public static final String PATH_LEAVEMMESSAGE_LIST =PATH+"message/getConversations?token=";
	public static final String PATH_LEAVEMMESSAGE_DETAILS_LIST =PATH+"message/conversation?token=";
	
	public static final String PATH_LEAVEMMESSAGE_ADD =PATH+"message/add?token=";

	/**
	 * Course interaction list; the matching add route is PATH_ADD_INTERACT.
	 */
	public static final String PATH_INTERACT_LIST =PATH+"course/interactionList?token=";

	/**
	 * Agreement page on DOMAIN under /h5/, outside /api/ like PATH_TEXT_INFO.
	 */
	public static final String PATH_AGREE_MENT =DOMAIN+"/h5/agreement/info";

	/**
	 * Uses the route segment devied as written; the token is appended.
	 */
	public static final String PATH_DEVICEID =PATH+"devied/save?token=";


}
