/*
 * Decodes raw bytes from the network into a typed protobuf message plus the fields callers use for
 * routing. parseMessage reads the outer CGMessage envelope and picks the payload type from its
 * cmdtype. It then parses the payload and copies its request id into a ParseResult, along with its
 * error codes when the type carries a result. Malformed protobuf data yields null after a log line
 * and a report. The parser keeps no state beyond its log tag, so one instance is reused across
 * messages.
 */
package com.draletro.core.network.logic.helper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.pb.nano.Cloudgame;

public class MessageParser {

    /**
     * Flat result of one parse. Callers see the defaults (an empty request id, zero codes, a null
     * payload) for any field the matched branch does not set. As a non-static inner class, it can
     * only be created through a MessageParser instance.
     */
    public class ParseResult {
        public String requestId = "";
        public int cmdType = 0;
        public int gerrcode = 0;
        public int errcode = 0;
        /**
         * Its runtime class follows cmdType, e.g. 6 gives CGRspHeartbeat and 2 gives CGRspLogin.
         */
        public Object payload = null;
        /**
         * True for types 15, 16, 17, 18, 29, 30, 39, 41, 59 and any unrecognized type; false for
         * every other known type.
         */
        public boolean hasGerr = false;
    }

    private String tag = "ParseData";

    /**
     * Returns null only when protobuf decoding fails; every other outcome, including an unknown
     * command, produces a ParseResult.
     */
    public ParseResult parseMessage(Object data) {
        ParseResult r = null;
        int cmdid = 0;
        try {
            // Only InvalidProtocolBufferNanoException is caught, so an argument that is not a byte
            // array throws ClassCastException out of this method.
            byte bytes[] = (byte[]) data;
            Cloudgame.CGMessage msg = Cloudgame.CGMessage.parseFrom(bytes);
            // cmdid is recorded before the payload is parsed, so the failure log names the outer
            // command when only the payload is malformed. It stays 0 when the envelope itself
            // fails.
            cmdid = msg.cmdtype;

            int gerrcode = 0;
            int errcode = 0;
            String message = "";
            String requestId = "";
            boolean hasGerr = false;

            Object pkt = null;

            // Response branches read gerrcode, errcode, message and request id from the payload's
            // result and header; the branches differ only in the payload class.
            if (msg.cmdtype == 2) {
                Cloudgame.CGRspLogin p = Cloudgame.CGRspLogin.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;

            } 
            else if (msg.cmdtype == 4) {
                Cloudgame.CGRspLogout p = Cloudgame.CGRspLogout.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } 
            else if (msg.cmdtype == 6) {
                Cloudgame.CGRspHeartbeat p = Cloudgame.CGRspHeartbeat.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } 
            else if (msg.cmdtype == 8) {
                Cloudgame.CGRspLaunchGame p = Cloudgame.CGRspLaunchGame.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } 
            else if (msg.cmdtype == 32) {
                // Type 32 sits among the even response types out of numeric order. The chain is
                // matched top to bottom and each value appears once, so the order does not change
                // the result.
                Cloudgame.CGRspRelaunchGame p = Cloudgame.CGRspRelaunchGame.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } 
            else if (msg.cmdtype == 10) {
                Cloudgame.CGRspExitGame p = Cloudgame.CGRspExitGame.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            }
            else if (msg.cmdtype == 12) {
                Cloudgame.CGRspGameList p = Cloudgame.CGRspGameList.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            }
            else if (msg.cmdtype == 14) {
                Cloudgame.CGRspGameDetail p = Cloudgame.CGRspGameDetail.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            }
            else if (msg.cmdtype == 20) {
                Cloudgame.CGRspMyGameList p = Cloudgame.CGRspMyGameList.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                // Type 20 copies both codes but not the message.
                errcode = p.result.errcode;
                requestId = p.header.requestId;
            }
            else if (msg.cmdtype == 22) {
                Cloudgame.CGRspLaunchRank p = Cloudgame.CGRspLaunchRank.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            }

            //CGCmdidRegisterRsp
            else if (msg.cmdtype == 24) {
                Cloudgame.CGRspRegister p = Cloudgame.CGRspRegister.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            }

            else if (msg.cmdtype == 26) {
                Cloudgame.CGRspPlayingInfo p = Cloudgame.CGRspPlayingInfo.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            }

            else if (msg.cmdtype == 28) {
                Cloudgame.CGRspUserToken p = Cloudgame.CGRspUserToken.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            }

            else if (msg.cmdtype == 15) {
                // Notification types such as 15 read no result codes here, so both codes stay 0
                // while hasGerr is set.
                Cloudgame.CGNtfSystem p = Cloudgame.CGNtfSystem.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            }
            else if (msg.cmdtype == 16) {
                // Type 16 is the only branch that both copies result codes and sets hasGerr.
                Cloudgame.CGCfmSystem p = Cloudgame.CGCfmSystem.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
                hasGerr = true;
            } else if (msg.cmdtype == 17) {
                Cloudgame.CGNtfGameStatus p = Cloudgame.CGNtfGameStatus.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            } else if (msg.cmdtype == 18) {
                Cloudgame.CGCfmGameStatus p = Cloudgame.CGCfmGameStatus.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            } else if (msg.cmdtype == 29) {
                Cloudgame.CGNtfGameCharge p = Cloudgame.CGNtfGameCharge.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            } else if (msg.cmdtype == 30) {
                Cloudgame.CGCfmGameCharge p = Cloudgame.CGCfmGameCharge.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            } else if (msg.cmdtype == 34) {
                Cloudgame.CGRspAllocVPad p = Cloudgame.CGRspAllocVPad.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } else if (msg.cmdtype == 36) {
                Cloudgame.CGRspFreeVPad p = Cloudgame.CGRspFreeVPad.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } else if (msg.cmdtype == 44) {
                Cloudgame.CGRspRecycleVPad p = Cloudgame.CGRspRecycleVPad.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } else if (msg.cmdtype == 46) {
                Cloudgame.CGRspIDevSummary p = Cloudgame.CGRspIDevSummary.parseFrom(msg.payload);
                pkt = p;
                gerrcode = p.result.gerrcode;
                errcode = p.result.errcode;
                message = p.result.message;
                requestId = p.header.requestId;
            } else if (msg.cmdtype == 38) {
                // Types 38 and 56 take only the request id, leaving both codes 0 and hasGerr
                // false.
                Cloudgame.CGCCfmStreamStatus p = Cloudgame.CGCCfmStreamStatus.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
            } else if (msg.cmdtype == 39)     // 游戏事件通知
            {
                Cloudgame.CGNtfGameEvent p = Cloudgame.CGNtfGameEvent.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            } else if (msg.cmdtype == 41)     // 游戏手柄事件
            {
                Cloudgame.CGNtfPadEvent p = Cloudgame.CGNtfPadEvent.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            } else if (msg.cmdtype == 56) {
                Cloudgame.CGRspSetHostMethod p = Cloudgame.CGRspSetHostMethod.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
            } else if (msg.cmdtype == 59) {
                Cloudgame.CGNtfCodecEvent p = Cloudgame.CGNtfCodecEvent.parseFrom(msg.payload);
                pkt = p;
                requestId = p.header.requestId;
                hasGerr = true;
            } else {
                // An unknown type is not an error. The payload stays unparsed and null, the
                // request id stays empty and hasGerr is true, so callers get a result with no
                // payload.
                Logger.log(6, tag, "parse onMessage unrecognized cmd:" + msg.cmdtype);
                hasGerr = true;
            }

            // The result is filled only after the branch finishes, so a payload parse failure
            // never returns a half-filled object.
            r = new ParseResult();
            r.cmdType = cmdid;
            r.requestId = requestId;
            r.gerrcode = gerrcode;
            r.errcode = errcode;
            r.payload = pkt;
            r.hasGerr = hasGerr;

            return r;
        } catch (InvalidProtocolBufferNanoException e) {
        }

        // Reached only through the catch block, with r still null.
        Logger.log(6, tag, "parse onMessage fail, cmdID:" + cmdid);
        // The same report code is posted whichever command failed.
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL);
        return r;
    }
}
