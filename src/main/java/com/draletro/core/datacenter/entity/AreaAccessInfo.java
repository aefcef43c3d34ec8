/*
 * Plain data holder for one area-access reply: a body with access addresses, queue details and
 * game details, plus a ret block with a code, a message and a request id. Every class here only
 * stores and returns values, with no checks or conversion, so whatever fills the object decides
 * whether the values are valid. The nested classes are static, so each one can be created without
 * an outer instance, which reflection-based JSON mappers such as Gson need. Field names are in
 * snake_case, so renaming a field changes the key such a mapper reads or writes.
 */
package com.draletro.core.datacenter.entity;

import java.util.List;

/**
 * Top-level pair of body and ret. Either part stays null until it is set, so callers should check
 * getBody() and getRet() before reading inside them.
 */
public class AreaAccessInfo {

    private BodyBean body;
    private RetBean ret;

    public BodyBean getBody() {
        return body;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public static class BodyBean {

        /**
         * Nested beans stay null until set. The int fields default to 0, so an unset value and a
         * real 0 look the same to a reader.
         */
        private AccessInfoBean access_info;
        private String flow_id;
        private GameInfoBean game_info;
        private int gid;
        private QueueInfo queue_info;
        private String token;
        private int ugid;
        private int uid;
        private int uuid;

        public AccessInfoBean getAccess_info() {
            return access_info;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public GameInfoBean getGame_info() {
            return game_info;
        }

        public int getGid() {
            return gid;
        }

        public QueueInfo getQueue_info() {
            return queue_info;
        }

        public String getToken() {
            return token;
        }

        public int getUgid() {
            return ugid;
        }

        public int getUid() {
            return uid;
        }

        public int getUuid() {
            return uuid;
        }

        public void setAccess_info(AccessInfoBean access_info) {
            this.access_info = access_info;
        }

        public void setFlow_id(String flow_id) {
            this.flow_id = flow_id;
        }

        public void setGame_info(GameInfoBean game_info) {
            this.game_info = game_info;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setQueue_info(QueueInfo queue_info) {
            this.queue_info = queue_info;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUgid(int ugid) {
            this.ugid = ugid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUuid(int uuid) {
            this.uuid = uuid;
        }

        /**
         * Queue data for the body. Its port is a String, unlike the int ports in AccessInfoBean
         * and SpareAddressBean, so code that compares or combines ports must convert one side.
         */
        public static class QueueInfo {
            private String address;
            private int ewtime;
            private String port;
            private int rank;
            private String session_id;
            private int total;

            public String getAddress() {
                return address;
            }

            public int getEwtime() {
                return ewtime;
            }

            public String getPort() {
                return port;
            }

            public int getRank() {
                return rank;
            }

            public String getSession_id() {
                return session_id;
            }

            public int getTotal() {
                return total;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setEwtime(int ewtime) {
                this.ewtime = ewtime;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public void setSession_id(String session_id) {
                this.session_id = session_id;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }

        /**
         * A control-info URL and a room id, read as null and 0 when unset.
         */
        public static class GameInfoBean {

            private String control_info_url;
            private int roomid;

            public String getControl_info_url() {
                return control_info_url;
            }

            public int getRoomid() {
                return roomid;
            }

            public void setControl_info_url(String control_info_url) {
                this.control_info_url = control_info_url;
            }

            public void setRoomid(int roomid) {
                this.roomid = roomid;
            }
        }

        /**
         * A primary address and port, the area_stun pair, an area_type number and a list of spare
         * addresses.
         */
        public static class AccessInfoBean {

            private String access_ipv4_address;
            private int access_ipv4_port;
            private String area_stun_address;
            private int area_stun_port;
            private int area_type;
            private List<SpareAddressBean> spare_address;

            public String getAccess_ipv4_address() {
                return access_ipv4_address;
            }

            public int getAccess_ipv4_port() {
                return access_ipv4_port;
            }

            public String getArea_stun_address() {
                return area_stun_address;
            }

            public int getArea_stun_port() {
                return area_stun_port;
            }

            public int getArea_type() {
                return area_type;
            }

            /**
             * Returns the stored list itself, not a copy, so a caller's changes show up in this
             * bean. It is null until set, not an empty list.
             */
            public List<SpareAddressBean> getSpare_address() {
                return spare_address;
            }

            public void setAccess_ipv4_address(String access_ipv4_address) {
                this.access_ipv4_address = access_ipv4_address;
            }

            public void setAccess_ipv4_port(int access_ipv4_port) {
                this.access_ipv4_port = access_ipv4_port;
            }

            public void setArea_stun_address(String area_stun_address) {
                this.area_stun_address = area_stun_address;
            }

            public void setArea_stun_port(int area_stun_port) {
                this.area_stun_port = area_stun_port;
            }

            public void setArea_type(int area_type) {
                this.area_type = area_type;
            }

            /**
             * Keeps the caller's list reference as it is, so a later change to that list also
             * changes this bean.
             */
            public void setSpare_address(List<SpareAddressBean> spare_address) {
                this.spare_address = spare_address;
            }

            /**
             * A spare entry carries only an address and an int port, with the same names as the
             * primary pair.
             */
            public static class SpareAddressBean {

                private String access_ipv4_address;
                private int access_ipv4_port;

                public String getAccess_ipv4_address() {
                    return access_ipv4_address;
                }

                public int getAccess_ipv4_port() {
                    return access_ipv4_port;
                }

                public void setAccess_ipv4_address(String access_ipv4_address) {
                    this.access_ipv4_address = access_ipv4_address;
                }

                public void setAccess_ipv4_port(int access_ipv4_port) {
                    this.access_ipv4_port = access_ipv4_port;
                }
            }
        }
    }

    /**
     * Result block of the reply. code defaults to 0, and msg and request_id default to null when
     * unset.
     */
    public static class RetBean {

        private int code;
        private String msg;
        private String request_id;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }
    }
}
