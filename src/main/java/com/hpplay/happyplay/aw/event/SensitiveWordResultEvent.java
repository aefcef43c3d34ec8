package com.hpplay.happyplay.aw.event;

/**
 * The server's answer to a sensitive-word check of word; operation is the caller's tag (1 =
 * rename).
 */
public class SensitiveWordResultEvent {
    public String word;
    public boolean isValid;
    public int operation;

    public SensitiveWordResultEvent(String word, boolean isValid, int operation) {
        this.word = word;
        this.isValid = isValid;
        this.operation = operation;
    }
}
