package com.draletro.play.api;

/** Kinds of titles; the biz id tags the extra parameters of setGameParams. */
public enum GameType {
    GAME(1), APP(2);

    private final int bizId;

    GameType(int bizId) {
        this.bizId = bizId;
    }

    public int getBizId() {
        return bizId;
    }
}
