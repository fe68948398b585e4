/*
 * Shared code and msg fields that each response wrapper subclass inherits.
 */
package com.renvenia.library.bean;

import java.io.Serializable;

public class ELParseBaseObj implements Serializable {
    public int code; // 返回参数
    public String msg; // 返回描述
}
