package com.hpplay.happyplay.lib.event;

/**
 * A sender passed a meeting invitation code.
 */
public class InvitationCodeEvent {
    public String invitationCode;

    public InvitationCodeEvent(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
