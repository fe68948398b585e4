package com.renvenia.onlive.bean.parseOut;

import com.renvenia.library.bean.ELParseBaseObj;
import com.renvenia.onlive.bean.parseInner.FileObj;

/**
 * Response envelope: code and msg from the base, plus the uploaded file's path.
 */
public class FileParseObj extends ELParseBaseObj {
    public FileObj data;
}
