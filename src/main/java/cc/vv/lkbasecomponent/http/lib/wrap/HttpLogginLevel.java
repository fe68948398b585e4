/*
 * Holder for the request log level enum; NONE is its only value.
 */
package cc.vv.lkbasecomponent.http.lib.wrap;

/**
 * 描述：请求日志级别
 */
public class HttpLogginLevel {

    public enum Level {
        /** 不输出 */
        NONE
    }
}
