package cc.vv.lkimagecomponent.lib.imageloaderplugin.lib;

/**
 * Fields are public and non-final, so reassigning GIF_SUFFIX changes GIF detection for every
 * builder.
 */
public final class Contants {
    /**
     * assets目录的路径前缀
     */
    public static String ASSETS_PATH = "file:///android_asset/";

    public static String FOREWARD_SLASH = "/";

    public static String ANDROID_RESOURCE = "android.resource://";

    public static String ANDROID_CONTENT = "content://";

    /**
     * gif的文件后缀
     */
    public static String GIF_SUFFIX = ".gif";
}
