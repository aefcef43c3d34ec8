package com.draletro.core.datacenter.entity;

import java.util.List;

/** The gamepad key mapping of a game (JSON from the control info URL). */
public class GamePadAllEntity {
    private List<KeyMapBean> key_map;

    public List<KeyMapBean> getKey_map() {
        return key_map;
    }

    public static class KeyMapBean {
        private String name;
        private List<MapListBean> map_list;

        public String getName() {
            return name;
        }

        public List<MapListBean> getMap_list() {
            return map_list;
        }

        /** One mapped key: an Android key code sent as a keyboard key or a mouse button. */
        public static class MapListBean {
            private int key_code;
            private int target_type;
            private int target_code;

            public int getKey_code() {
                return key_code;
            }

            public int getTarget_type() {
                return target_type;
            }

            public int getTarget_code() {
                return target_code;
            }
        }
    }
}
