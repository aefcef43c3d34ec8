/**
 * Stand-in for the stream engine's connection listener (the real, name-obfuscated engine is not
 * available). The engine stand-in (StreamEngine) calls: a() connection started, a(String) /
 * b(String) stage starting / complete, b(int) status, c(int) connect result (0 connected),
 * a(long) terminated, a(int,int,int,int) statistics (type 2: frame index, lost packets),
 * a(String,long) a stage time, a(int) dropped frames, b() waiting for the host's ACK, c() input
 * ready, a(short,short,short) rumble, a(byte[],int) a control-stream packet of the host.
 */
package com.limelight.lightstream;

public interface a {
    void a(int type, int value1, int value2, int value3);

    void a(String name, long value);

    void a(String stage);

    void b(String stage);

    void b(int connectionStatus);

    void c(int result);

    void a();

    void a(long errorCode);

    void a(int droppedFrames);

    void b();

    void c();

    void a(short controllerNumber, short lowFreqMotor, short highFreqMotor);

    void a(byte[] data, int length);
}
