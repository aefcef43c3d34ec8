package com.draletro.core.datacenter.entity;

import java.util.concurrent.CopyOnWriteArrayList;

/** The addresses of one streaming resource, in the order domain, IPv6, IPv4. */
public class DomainParseEntity {
    public CopyOnWriteArrayList<AddressUseStatus> mAddressUseStatuses = new CopyOnWriteArrayList<>();

    public void setAddressUseStatuses(CopyOnWriteArrayList<AddressUseStatus> statuses) {
        mAddressUseStatuses = statuses;
    }

    @Override
    public String toString() {
        return "DomainParseEntity" + mAddressUseStatuses;
    }
}
