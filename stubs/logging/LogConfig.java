// Part of the SVGA player stand-in (see com.zenritec.sdk.lib.svgaplayer.SVGAParser): the library's
// log hook; the SDK hands it its LogUtils, and the stand-in logs its parse failures there.
package logging;

import com.zenritec.sdk.lib.utils.LogUtils;

public final class LogConfig {
    public static final LogConfig INSTANCE = new LogConfig();

    private volatile LogUtils logger;

    private LogConfig() {
    }

    public void setLogger(LogUtils logger) {
        this.logger = logger;
    }

    public void warn(String tag, String message) {
        LogUtils l = logger;
        if (l != null) {
            l.warn(tag, message);
        }
    }
}
