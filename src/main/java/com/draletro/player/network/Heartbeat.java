package com.draletro.player.network;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.NetworkError;
import com.draletro.core.network.api.NetworkIds;
import com.draletro.core.network.callback.NetworkCallback;
import com.pb.nano.Cloudgame;

/**
 * The ACC heartbeat of a directly joined session: a heartbeat request (cmd 5) every period; the
 * server's answer may set a new period (s).
 */
public class Heartbeat {
    private static final String TIMER = "acc_heartbeat";
    private volatile int periodSeconds = NetworkApi.HELLO_INTERVAL;

    public void start() {
        schedule();
    }

    private void schedule() {
        TimeoutManager.getInstance().schedule(TIMER, periodSeconds * 1000L, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long elapsed) {
                beat();
            }
        });
    }

    void beat() {
        String id = NetworkIds.newRequestId();
        Cloudgame.CGMessage msg = ProtoMessageBuilder.createHeartbeat(id);
        NetworkClient.getInstance().send(id, msg.cmdtype, MessageNano.toByteArray(msg), new NetworkCallback() {
            @Override
            public void onResponse(int cmd, Object payload, NetworkError error) {
                if (payload instanceof Cloudgame.CGRspHeartbeat) {
                    int period = ((Cloudgame.CGRspHeartbeat) payload).period;
                    if (period > 0 && period != periodSeconds) {
                        periodSeconds = period;
                        schedule();
                    }
                }
            }

            @Override
            public void onError(NetworkError error) {
                Logger.log(6, "Heartbeat", "heartbeat not answered: " + error.message);
            }
        });
    }

    public void stop() {
        TimeoutManager.getInstance().cancel(TIMER);
    }
}
