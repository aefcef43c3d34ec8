package com.hpplay.happyplay.aw.model;

/**
 * Results of the playback performance check, kept for reporting; no value is collected yet.
 */
public class CheckPerformsReport {
}
