/*
 * Holds one address of a streaming resource, its form (domain, IPv6 or IPv4) and two flags:
 * disabled and in use. The two flags are separate, so an address can be marked both at once.
 */
package com.draletro.core.datacenter.entity;

/** One address of a streaming resource (its domain, IPv6 or IPv4 form) and whether it is usable or in use. */
public class AddressUseStatus {
    /**
     * The order of the constants is domain, IPv6, IPv4.
     */
    public enum ConnectType {domain, ipv6, ipv4}

    private String address;
    private ConnectType connectType;
    private boolean disable;
    private boolean inUse;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ConnectType getConnectType() {
        return connectType;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    @Override
    public String toString() {
        // For example, an IPv6 address that is both disabled and in use prints as
        // "AddressUseStatus{ipv6:<address>,disabled,inUse}". Flags that are false are left out.
        return "AddressUseStatus{" + connectType + ":" + address + (disable ? ",disabled" : "") + (inUse ? ",inUse" : "") + "}";
    }
}
