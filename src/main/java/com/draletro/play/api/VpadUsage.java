package com.draletro.play.api;

/** What a virtual gamepad is for. */
public enum VpadUsage {
    Auth, Local, Remote
}
