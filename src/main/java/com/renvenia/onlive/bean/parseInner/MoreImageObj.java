/*
 * Holds the list form of a {"path": [...]} JSON object, where path is an array of image paths.
 */
package com.renvenia.onlive.bean.parseInner;

import java.util.ArrayList;

public class MoreImageObj {

//    {"path":["/upload/picture/20180927/5baeaa250acef.png",":["/upload/picture/20180927/5baeaa250acef.png"]}

    public ArrayList<String> path;
}
