package com.hpplay.happyplay.aw.media;

/**
 * Events of an IPlayerCheckControl. They may come from the player's worker threads.
 */
public interface IPlayerCheckListener {
    void onPrepared();

    /**
     * code: -200 setup or cleanup failed, -201 no decoder, -202 decoding failed or timed out,
     * -204 the media player reported an error.
     */
    void onError(String url, int code);

    /** Average time in ms spent on one frame, measured over the whole stream. */
    void onAverageDecodeTime(String url, int averageMs);

    void onCompletion(String url);
}
