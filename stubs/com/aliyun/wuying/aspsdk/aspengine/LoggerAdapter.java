/** Stand-in for the desktop streaming engine's LoggerAdapter (this class of its Java layer is not in the tree): receives the engine's log lines. */
package com.aliyun.wuying.aspsdk.aspengine;

public abstract class LoggerAdapter {
    public abstract void onLogMessage(String tag, String message, LogLevel level);
}
