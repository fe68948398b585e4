package com.renvenia.onlive.module.playview.receiver;

/**
 * Receives the events of an observer it is registered with.
 */
public interface Observer<T> {

    void onEvent(T event);
}
