/*
 * Serializable request base holding only a token string.
 */
package com.renvenia.library.bean;

import java.io.Serializable;

public class ELRequestBaseObj implements Serializable {
    public String token;
}
