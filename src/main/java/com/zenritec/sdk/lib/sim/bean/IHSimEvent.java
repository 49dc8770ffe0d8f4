package com.zenritec.sdk.lib.sim.bean;

/**
 * A step of the SIM one-key login as the login reports it (JSON): the inner code, its description and
 * the message.
 */
public class IHSimEvent {
    private int innerCode;
    private String innerDesc;
    private String message;

    public int getInnerCode() {
        return innerCode;
    }

    public String getInnerDesc() {
        return innerDesc;
    }

    public String getMessage() {
        return message;
    }
}
