/*
 * Constant debug flag, set to false, visible to every implementer.
 */
package com.renvenia.library.app.constant;

public interface ELAllConfig {
    boolean isDebug = false;
}
