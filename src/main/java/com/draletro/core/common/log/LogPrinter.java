package com.draletro.core.common.log;

/** One-line prints of low-level code (codec pre-creation and the like). */
public class LogPrinter {
    public static void print(String msg) {
        Logger.log(3, "LogPrinter", msg);
    }
}
