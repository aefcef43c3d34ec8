package com.draletro.core.eventsystem;

/** The app came back to the foreground (ILightPlay.onResume). */
public class ResumeEvent {
}
