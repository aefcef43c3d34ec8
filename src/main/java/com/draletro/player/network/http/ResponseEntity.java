package com.draletro.player.network.http;

/** The streaming host's answer to a request: 0 or an error code with its text. */
public class ResponseEntity {
    public int retCode;
    public String codeDesc;
}
