/*
 * Immutable timeouts in milliseconds that LKHttp.initTimeout applies to its client; OkHttp treats
 * 0 as no timeout.
 */
package cc.vv.lkbasecomponent.http.lib.setting;

/**
 * 描述：超时设置，单位毫秒
 */
public class Settings {

    public final long connectTimeout;
    public final long readTimeout;
    public final long writeTimeout;

    public Settings(long connectTimeout, long readTimeout, long writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }
}
