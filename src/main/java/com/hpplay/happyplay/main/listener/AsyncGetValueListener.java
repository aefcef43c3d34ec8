package com.hpplay.happyplay.main.listener;

/**
 * Receives a value that is fetched asynchronously, e.g. the url of a server resource; an empty
 * value means it could not be had.
 */
public interface AsyncGetValueListener {
    void valueBack(String url);
}
