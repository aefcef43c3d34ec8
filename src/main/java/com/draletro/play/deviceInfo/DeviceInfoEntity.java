package com.draletro.play.deviceInfo;

/** Hardware description of the device. */
public class DeviceInfoEntity {
    public String brand;
    public String model;
    public String board;
    public String hardware;
}
