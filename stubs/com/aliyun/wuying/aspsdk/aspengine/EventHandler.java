/** Stand-in for the desktop streaming engine's EventHandler (this class of its Java layer is not in the tree): what a video stream handler reports its events to. */
package com.aliyun.wuying.aspsdk.aspengine;

public class EventHandler {
}
