package logging;

public final class LogUtil {
    public static final char[] chars = "0123456789ABCDEF".toCharArray();
}
