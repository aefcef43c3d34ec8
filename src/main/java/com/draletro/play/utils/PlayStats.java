package com.draletro.play.utils;

import com.draletro.core.helper.PlayListenerHub;
import com.draletro.play.config.ErrorCode;

/** Play figures told to the app as statuses. */
public class PlayStats {
    /** Queue position: rank, queue length and the expected wait (s), as status 2008. */
    public static void updateQueueRank(int rank, int total, int ewtime) {
        PlayListenerHub.getInstance().dispatchStatus(ErrorCode.STATUS_SERVER_UPEATE_QUEUE_RANK, rank, total, ewtime, "queue rank");
    }
}
