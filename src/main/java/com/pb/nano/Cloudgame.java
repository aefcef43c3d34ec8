/*
 * Defines the cloud-game command messages as protobuf-nano classes that share one reflective codec
 * instead of per-field generated code. Each concrete class declares public fields and returns
 * their names from fieldNames(). Message.writeTo, computeSerializedSize and mergeFrom walk that
 * list, so a name's position fixes its wire number. Encoding leaves out default values, and
 * decoding fills fields by their Java type, appending repeated message elements and merging
 * singular ones. Each parseFrom turns bytes into a fresh instance through MessageNano.mergeFrom.
 */
package com.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * The cloud-game ACC protocol (protobuf, proto3 wire format) as protobuf-nano messages. Each
 * message lists its fields in field-number order (1, 2, 3 ...): numbers are varints, strings,
 * bytes and messages are length-delimited, repeated messages repeat their field. The envelope
 * CGMessage carries the command type and one encoded message as payload.
 */
public final class Cloudgame {
    private Cloudgame() {
    }

    /** Encodes and decodes the public fields named by fieldNames(), field i being number i + 1. */
    public abstract static class Message extends MessageNano {
        /**
         * Each name must be a public field spelled exactly, because field() looks it up with
         * getField. The position is the wire numbering, so new fields may only be appended.
         * Inserting or reordering a name renumbers every later field, and bytes written with the
         * old order then decode into the wrong fields.
         */
        protected abstract String[] fieldNames();

        /**
         * Resolves the name by reflection on every call. A misspelt or non-public name fails as an
         * IllegalStateException at the first encode or decode, not at compile time.
         */
        private Field field(int index) {
            try {
                return getClass().getField(fieldNames()[index]);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            String[] names = fieldNames();
            // Fields are written in list order with number i + 1. Example: a CGMessage with
            // cmdtype 5, version 0 and a 3-byte payload writes tag 0x08 and varint 5, skips
            // version, then writes tag 0x1A, length 3 and the bytes, 7 bytes in all.
            for (int i = 0; i < names.length; i++) {
                Field f = field(i);
                Object v = get(f);
                int n = i + 1;
                Class<?> t = f.getType();
                // Zero ints and longs, false booleans, empty strings and empty byte arrays are
                // left out, so the decoder keeps its own default for them.
                if (t == int.class) {
                    if ((Integer) v != 0) out.writeInt32(n, (Integer) v);
                } else if (t == long.class) {
                    if ((Long) v != 0L) out.writeInt64(n, (Long) v);
                } else if (t == boolean.class) {
                    if ((Boolean) v) out.writeBool(n, true);
                } else if (t == String.class) {
                    if (v != null && !((String) v).isEmpty()) out.writeString(n, (String) v);
                } else if (t == byte[].class) {
                    if (v != null && ((byte[]) v).length > 0) out.writeBytes(n, (byte[]) v);
                } else if (t.isArray()) {
                    if (v != null) {
                        for (int k = 0; k < Array.getLength(v); k++) {
                            Object e = Array.get(v, k);
                            if (e != null) out.writeMessage(n, (MessageNano) e);
                        }
                    }
                } else if (v != null) {
                    out.writeMessage(n, (MessageNano) v);
                }
            }
        }

        @Override
        protected int computeSerializedSize() {
            // Must follow writeTo branch for branch, because the nano runtime sizes the output
            // buffer from this result before writing. For the CGMessage example above,
            // computeInt32Size(1, 5) is 2 and computeBytesSize(3, …) is 1 + 1 + 3 = 5, giving 7.
            int size = 0;
            String[] names = fieldNames();
            for (int i = 0; i < names.length; i++) {
                Field f = field(i);
                Object v = get(f);
                int n = i + 1;
                Class<?> t = f.getType();
                if (t == int.class) {
                    if ((Integer) v != 0) size += CodedOutputByteBufferNano.computeInt32Size(n, (Integer) v);
                } else if (t == long.class) {
                    if ((Long) v != 0L) size += CodedOutputByteBufferNano.computeInt64Size(n, (Long) v);
                } else if (t == boolean.class) {
                    if ((Boolean) v) size += CodedOutputByteBufferNano.computeBoolSize(n, true);
                } else if (t == String.class) {
                    if (v != null && !((String) v).isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(n, (String) v);
                } else if (t == byte[].class) {
                    if (v != null && ((byte[]) v).length > 0) size += CodedOutputByteBufferNano.computeBytesSize(n, (byte[]) v);
                } else if (t.isArray()) {
                    if (v != null) {
                        for (int k = 0; k < Array.getLength(v); k++) {
                            Object e = Array.get(v, k);
                            if (e != null) size += CodedOutputByteBufferNano.computeMessageSize(n, (MessageNano) e);
                        }
                    }
                } else if (v != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(n, (MessageNano) v);
                }
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano in) throws IOException {
            String[] names = fieldNames();
            // Reads tags until readTag returns 0 at the end of input. Fields absent from the input
            // keep the object's current value, so parsing into a fresh instance leaves the
            // declared defaults: empty strings, zeros, empty arrays and null submessages.
            while (true) {
                int tag = in.readTag();
                if (tag == 0) {
                    return this;
                }
                // Drops the three wire-type bits; the wire type is not checked, and the field's
                // Java type alone picks the reader. Example: tag 0x1A is 26, and 26 >>> 3 is 3,
                // which is payload in CGMessage.
                int n = tag >>> 3;
                // Numbers outside 1..names.length, such as 4 on CGMessage, are skipped by
                // parseUnknownField. A false return, which marks an end-group tag, ends the merge.
                if (n < 1 || n > names.length) {
                    if (!WireFormatNano.parseUnknownField(in, tag)) {
                        return this;
                    }
                    continue;
                }
                // n - 1 turns the 1-based wire number back into the list index.
                Field f = field(n - 1);
                Class<?> t = f.getType();
                try {
                    if (t == int.class) {
                        // Scalars are overwritten, so a field that appears twice keeps its last
                        // value.
                        f.setInt(this, in.readInt32());
                    } else if (t == long.class) {
                        f.setLong(this, in.readInt64());
                    } else if (t == boolean.class) {
                        f.setBoolean(this, in.readBool());
                    } else if (t == String.class) {
                        f.set(this, in.readString());
                    } else if (t == byte[].class) {
                        f.set(this, in.readBytes());
                    } else if (t.isArray()) {
                        // Each wire occurrence of a repeated field is one element. A new instance
                        // of the component type is built through its no-arg constructor and then
                        // filled from the length-delimited bytes.
                        MessageNano e = (MessageNano) t.getComponentType().getDeclaredConstructor().newInstance();
                        in.readMessage(e);
                        Object old = f.get(this);
                        // The array grows by one on each element and the old entries are copied,
                        // which keeps wire order. A null array counts as length 0. Two vpadInfo
                        // entries take GameResource.vpadInfo from length 0 to 1 to 2.
                        int len = old == null ? 0 : Array.getLength(old);
                        Object arr = Array.newInstance(t.getComponentType(), len + 1);
                        if (len > 0) System.arraycopy(old, 0, arr, 0, len);
                        Array.set(arr, len, e);
                        f.set(this, arr);
                    } else {
                        // A singular submessage is created the first time it is seen. Later
                        // occurrences merge into that same instance instead of replacing it.
                        MessageNano e = (MessageNano) f.get(this);
                        if (e == null) {
                            e = (MessageNano) t.getDeclaredConstructor().newInstance();
                            f.set(this, e);
                        }
                        in.readMessage(e);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
        }

        /**
         * Primitive values come back boxed, which the Integer, Long and Boolean casts in writeTo
         * and computeSerializedSize rely on.
         */
        private Object get(Field f) {
            try {
                return f.get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Envelope: cmdtype is field 1, version field 2 and payload field 3. The payload is only
     * bytes, so the caller picks which class's parseFrom decodes it; nothing here ties a cmdtype
     * value to a class.
     */
    public static final class CGMessage extends Message {
        public int cmdtype;
        public int version;
        /**
         * The EMPTY_BYTES default means an unset payload is not written, and after parsing an
         * envelope without field 3 the payload is empty rather than null.
         */
        public byte[] payload = WireFormatNano.EMPTY_BYTES;

        @Override
        protected String[] fieldNames() {
            return new String[]{"cmdtype", "version", "payload"};
        }

        /**
         * Builds a fresh envelope and merges the bytes into it; malformed input surfaces as
         * InvalidProtocolBufferNanoException. Every parseFrom below works the same way.
         */
        public static CGMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGMessage(), data);
        }
    }

    /**
     * requestId is field 1, timestamp field 2 and token field 3. Every command class below
     * CGMessage carries this header as its field 1.
     */
    public static final class CommonHeader extends Message {
        public String requestId = "";
        public long timestamp;
        public String token = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"requestId", "timestamp", "token"};
        }

        public static CommonHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonHeader(), data);
        }
    }

    /**
     * errcode is field 1, gerrcode field 2 and message field 3. Every CGRsp class carries this as
     * its field 2. When field 2 is absent, readers get a null result, not an empty CommonResult.
     */
    public static final class CommonResult extends Message {
        public int errcode;
        public int gerrcode;
        public String message = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"errcode", "gerrcode", "message"};
        }

        public static CommonResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonResult(), data);
        }
    }

    /**
     * bizId is field 1 and bizParam field 2; each entry is one element of the repeated extraInfo,
     * field 6 of CGReqLaunchGame.
     */
    public static final class ExtraParam extends Message {
        public int bizId;
        public String bizParam = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"bizId", "bizParam"};
        }

        public static ExtraParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ExtraParam(), data);
        }
    }

    /**
     * vpadId is field 1 and dpadId field 2. This is the element type of GameResource.vpadInfo,
     * field 15.
     */
    public static final class PadInfo extends Message {
        public long vpadId;
        public long dpadId;

        @Override
        protected String[] fieldNames() {
            return new String[]{"vpadId", "dpadId"};
        }

        public static PadInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PadInfo(), data);
        }
    }

    /**
     * This is the element type of GameResource.spareResourceAddress, field 16. GameResource also
     * carries the same two names directly, as its fields 8 and 9.
     */
    public static final class ResourceAddress extends Message {
        public String resourceIpv4Address = "";
        public String resourceIpv6Address = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"resourceIpv4Address", "resourceIpv6Address"};
        }

        public static ResourceAddress parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ResourceAddress(), data);
        }
    }

    /**
     * Nested as field 3 of CGReqRelaunchGame and CGRspAllocVPad, field 5 of CGRspLaunchGame and
     * field 9 of CGNtfGameStatus.
     */
    public static final class GameResource extends Message {
        public String controlInfoUrl = "";
        public String chargeId = "";
        public String aSessionId = "";
        public String vSessionId = "";
        public String cSessionId = "";
        public String resourceDomain = "";
        public String flowSessionId = "";
        public String resourceIpv4Address = "";
        public String resourceIpv6Address = "";
        public int resourceIpv4Portseg;
        public int resourceType;
        public int mouseMode;
        public int vpadTotal;
        public long vmid;
        /**
         * Starts as an empty array rather than null, so readers can iterate without a check; each
         * wire occurrence of field 15 adds one element.
         */
        public PadInfo[] vpadInfo = new PadInfo[0];
        public ResourceAddress[] spareResourceAddress = new ResourceAddress[0];

        @Override
        protected String[] fieldNames() {
            // Numbering runs from controlInfoUrl (1) through resourceIpv6Address (9) for the
            // strings, then resourceIpv4Portseg 10, resourceType 11, mouseMode 12, vpadTotal 13,
            // vmid 14, vpadInfo 15 and spareResourceAddress 16.
            return new String[]{"controlInfoUrl", "chargeId", "aSessionId", "vSessionId", "cSessionId", "resourceDomain", "flowSessionId", "resourceIpv4Address", "resourceIpv6Address", "resourceIpv4Portseg", "resourceType", "mouseMode", "vpadTotal", "vmid", "vpadInfo", "spareResourceAddress"};
        }

        public static GameResource parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GameResource(), data);
        }
    }

    /**
     * A single string, field 1; carried as field 6 of CGNtfGameStatus.
     */
    public static final class GameInfo extends Message {
        public String rawInfo = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"rawInfo"};
        }

        public static GameInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GameInfo(), data);
        }
    }

    /**
     * Four ints numbered 1 to 4, where any zero value is left off the wire. Carried as field 7 of
     * CGNtfGameStatus and field 4 of CGRspSetHostMethod.
     */
    public static final class DecodeInfo extends Message {
        public int streamType;
        public int rtcRenderType;
        public int decodeType;
        public int decodeFps;

        @Override
        protected String[] fieldNames() {
            return new String[]{"streamType", "rtcRenderType", "decodeType", "decodeFps"};
        }

        public static DecodeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DecodeInfo(), data);
        }
    }

    /**
     * keyboardState is field 1 and mouseState field 2; carried as field 8 of CGNtfGameStatus.
     */
    public static final class InputDevInfo extends Message {
        public int keyboardState;
        public int mouseState;

        @Override
        protected String[] fieldNames() {
            return new String[]{"keyboardState", "mouseState"};
        }

        public static InputDevInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InputDevInfo(), data);
        }
    }

    /**
     * With a null header this encodes to zero bytes, because the codec omits null submessages.
     */
    public static final class CGReqHeartbeat extends Message {
        public CommonHeader header;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header"};
        }

        public static CGReqHeartbeat parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqHeartbeat(), data);
        }
    }

    public static final class CGReqLaunchGame extends Message {
        public CommonHeader header;
        public long gameId;
        public String appToken = "";
        public String opaque = "";
        public int resourceType;
        public ExtraParam[] extraInfo = new ExtraParam[0];
        public String streamInfo = "";
        public String deviceInfo = "";
        public long dpadId;
        public long vpadId;
        public long vmid;
        public int debugMode;

        @Override
        protected String[] fieldNames() {
            // Numbering: gameId 2, appToken 3, opaque 4, resourceType 5, extraInfo 6, streamInfo
            // 7, deviceInfo 8, dpadId 9, vpadId 10, vmid 11, debugMode 12. Here dpadId comes
            // before vpadId, while PadInfo and CGReqAllocVPad put vpadId first, so the same name
            // has different numbers across messages.
            return new String[]{"header", "gameId", "appToken", "opaque", "resourceType", "extraInfo", "streamInfo", "deviceInfo", "dpadId", "vpadId", "vmid", "debugMode"};
        }

        public static CGReqLaunchGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqLaunchGame(), data);
        }
    }

    /**
     * Same layout as CGReqLaunchRank: header 1 and gameId 2. Nothing in the payload bytes tells
     * the two apart.
     */
    public static final class CGReqExitGame extends Message {
        public CommonHeader header;
        public long gameId;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "gameId"};
        }

        public static CGReqExitGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqExitGame(), data);
        }
    }

    public static final class CGReqLaunchRank extends Message {
        public CommonHeader header;
        public long gameId;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "gameId"};
        }

        public static CGReqLaunchRank parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqLaunchRank(), data);
        }
    }

    /**
     * gameResource is field 3 and carries a complete nested GameResource.
     */
    public static final class CGReqRelaunchGame extends Message {
        public CommonHeader header;
        public long gameId;
        public GameResource gameResource;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "gameId", "gameResource"};
        }

        public static CGReqRelaunchGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqRelaunchGame(), data);
        }
    }

    /**
     * vpadId is field 2, dpadId 3, vpadCert 4 and vpadUsage 5; an empty vpadCert is not written.
     */
    public static final class CGReqAllocVPad extends Message {
        public CommonHeader header;
        public long vpadId;
        public long dpadId;
        public String vpadCert = "";
        public int vpadUsage;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "vpadId", "dpadId", "vpadCert", "vpadUsage"};
        }

        public static CGReqAllocVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqAllocVPad(), data);
        }
    }

    /**
     * vpadId is field 2 and dpadId field 3, the same order as in CGReqAllocVPad.
     */
    public static final class CGReqFreeVPad extends Message {
        public CommonHeader header;
        public long vpadId;
        public long dpadId;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "vpadId", "dpadId"};
        }

        public static CGReqFreeVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqFreeVPad(), data);
        }
    }

    /**
     * status is field 2. A status of 0 is not written and reads back as 0, so it cannot be told
     * apart from an absent status.
     */
    public static final class CGCNtfStreamStatus extends Message {
        public CommonHeader header;
        public int status;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "status"};
        }

        public static CGCNtfStreamStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCNtfStreamStatus(), data);
        }
    }

    /**
     * vpadId is field 2 (a long) and player field 3 (an int).
     */
    public static final class CGReqRecycleVPad extends Message {
        public CommonHeader header;
        public long vpadId;
        public int player;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "vpadId", "player"};
        }

        public static CGReqRecycleVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqRecycleVPad(), data);
        }
    }

    /**
     * Header only, the same layout as CGReqHeartbeat.
     */
    public static final class CGReqIDevSummary extends Message {
        public CommonHeader header;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header"};
        }

        public static CGReqIDevSummary parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqIDevSummary(), data);
        }
    }

    public static final class CGReqSetHostMethod extends Message {
        public CommonHeader header;
        /**
         * hostMethod is field 2, and a value of 0 is omitted on the wire.
         */
        public int hostMethod;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "hostMethod"};
        }

        public static CGReqSetHostMethod parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGReqSetHostMethod(), data);
        }
    }

    /**
     * Header 1 and result 2 only. Many response and confirm classes below share this exact layout
     * and differ only by class.
     */
    public static final class CGRspLogin extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspLogin parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLogin(), data);
        }
    }

    public static final class CGRspLogout extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspLogout parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLogout(), data);
        }
    }

    public static final class CGRspHeartbeat extends Message {
        public CommonHeader header;
        public CommonResult result;
        /**
         * period is field 3, after the header and result.
         */
        public int period;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result", "period"};
        }

        public static CGRspHeartbeat parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspHeartbeat(), data);
        }
    }

    public static final class CGRspLaunchGame extends Message {
        public CommonHeader header;
        public CommonResult result;
        public String flowId = "";
        public long runningGameId;
        public GameResource gameResource;

        @Override
        protected String[] fieldNames() {
            // Numbering: flowId 3, runningGameId 4 and gameResource 5. A response without field 5
            // leaves gameResource null.
            return new String[]{"header", "result", "flowId", "runningGameId", "gameResource"};
        }

        public static CGRspLaunchGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLaunchGame(), data);
        }
    }

    public static final class CGRspExitGame extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspExitGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspExitGame(), data);
        }
    }

    public static final class CGRspGameList extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspGameList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspGameList(), data);
        }
    }

    public static final class CGRspGameDetail extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspGameDetail parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspGameDetail(), data);
        }
    }

    public static final class CGNtfSystem extends Message {
        public CommonHeader header;
        /**
         * message is a plain string at field 2. This differs from CommonResult.message, which is
         * field 3 inside the nested result.
         */
        public String message = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "message"};
        }

        public static CGNtfSystem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfSystem(), data);
        }
    }

    public static final class CGCfmSystem extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGCfmSystem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCfmSystem(), data);
        }
    }

    public static final class CGNtfGameStatus extends Message {
        public CommonHeader header;
        public int gameStatus;
        public int queueRank;
        public int queueTotal;
        public int remainHoldDuration;
        public GameInfo gameInfo;
        public DecodeInfo decodeInfo;
        public InputDevInfo inputDevInfo;
        public GameResource gameResource;

        @Override
        protected String[] fieldNames() {
            // Numbering: gameStatus 2, queueRank 3, queueTotal 4, remainHoldDuration 5, gameInfo
            // 6, decodeInfo 7, inputDevInfo 8, gameResource 9. Zero counts are omitted, and
            // missing submessages stay null.
            return new String[]{"header", "gameStatus", "queueRank", "queueTotal", "remainHoldDuration", "gameInfo", "decodeInfo", "inputDevInfo", "gameResource"};
        }

        public static CGNtfGameStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfGameStatus(), data);
        }
    }

    public static final class CGCfmGameStatus extends Message {
        /**
         * Header only; with a null header the encoded message is empty.
         */
        public CommonHeader header;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header"};
        }

        public static CGCfmGameStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCfmGameStatus(), data);
        }
    }

    public static final class CGRspMyGameList extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspMyGameList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspMyGameList(), data);
        }
    }

    public static final class CGRspLaunchRank extends Message {
        public CommonHeader header;
        public CommonResult result;
        public int rank;
        public int total;
        public int ewtime;
        public int period;

        @Override
        protected String[] fieldNames() {
            // Numbering: rank 3, total 4, ewtime 5 and period 6, all ints left out when zero.
            return new String[]{"header", "result", "rank", "total", "ewtime", "period"};
        }

        public static CGRspLaunchRank parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspLaunchRank(), data);
        }
    }

    public static final class CGRspRegister extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspRegister parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspRegister(), data);
        }
    }

    public static final class CGRspPlayingInfo extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspPlayingInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspPlayingInfo(), data);
        }
    }

    public static final class CGRspUserToken extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspUserToken parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspUserToken(), data);
        }
    }

    public static final class CGNtfGameCharge extends Message {
        public CommonHeader header;
        /**
         * chargeId is field 2 here, and GameResource also has a chargeId at its own field 2.
         */
        public String chargeId = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "chargeId"};
        }

        public static CGNtfGameCharge parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfGameCharge(), data);
        }
    }

    public static final class CGCfmGameCharge extends Message {
        /**
         * Header only, the same layout as CGCfmGameStatus.
         */
        public CommonHeader header;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header"};
        }

        public static CGCfmGameCharge parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCfmGameCharge(), data);
        }
    }

    public static final class CGRspRelaunchGame extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspRelaunchGame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspRelaunchGame(), data);
        }
    }

    public static final class CGRspAllocVPad extends Message {
        public CommonHeader header;
        public CommonResult result;
        /**
         * gameResource is field 3, after the header and result.
         */
        public GameResource gameResource;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result", "gameResource"};
        }

        public static CGRspAllocVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspAllocVPad(), data);
        }
    }

    public static final class CGRspFreeVPad extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspFreeVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspFreeVPad(), data);
        }
    }

    public static final class CGCCfmStreamStatus extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGCCfmStreamStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGCCfmStreamStatus(), data);
        }
    }

    public static final class CGNtfGameEvent extends Message {
        public CommonHeader header;
        public int event;
        /**
         * event is field 2 and detail field 3; an empty detail string is not written.
         */
        public String detail = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "event", "detail"};
        }

        public static CGNtfGameEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfGameEvent(), data);
        }
    }

    public static final class CGNtfPadEvent extends Message {
        public CommonHeader header;
        public int event;
        /**
         * vpadId is field 3 as a long, after the int event at field 2.
         */
        public long vpadId;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "event", "vpadId"};
        }

        public static CGNtfPadEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfPadEvent(), data);
        }
    }

    public static final class CGRspRecycleVPad extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspRecycleVPad parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspRecycleVPad(), data);
        }
    }

    public static final class CGRspIDevSummary extends Message {
        public CommonHeader header;
        public CommonResult result;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "result"};
        }

        public static CGRspIDevSummary parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspIDevSummary(), data);
        }
    }

    public static final class CGRspSetHostMethod extends Message {
        public CommonHeader header;
        public CommonResult result;
        public int decodeExchange;
        public DecodeInfo decodeInfo;

        @Override
        protected String[] fieldNames() {
            // decodeExchange is field 3 and decodeInfo field 4. decodeInfo stays null when the
            // response omits field 4.
            return new String[]{"header", "result", "decodeExchange", "decodeInfo"};
        }

        public static CGRspSetHostMethod parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGRspSetHostMethod(), data);
        }
    }

    public static final class CGNtfCodecEvent extends Message {
        public CommonHeader header;
        /**
         * decodeType is a top-level int at field 2 here, unlike DecodeInfo, where it is field 3 of
         * the nested message.
         */
        public int decodeType;

        @Override
        protected String[] fieldNames() {
            return new String[]{"header", "decodeType"};
        }

        public static CGNtfCodecEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CGNtfCodecEvent(), data);
        }
    }
}
