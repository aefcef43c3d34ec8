/*
 * Carries the fields of the streaming host's answer to a launch request, plus a tree of on-screen
 * control scenes. Each scene has modules, and each module has a click point and a layout box. The
 * top-level fields are public, but the nested beans have private fields with getters only. Since
 * they have no setters or constructors, only reflection, such as a JSON mapper, can fill them. On
 * a fresh object every number is 0 and every reference is null.
 */
package com.draletro.core.datacenter.entity;

import java.util.List;

/** The streaming host's answer to /launch. */
public class LsLaunchRspEntity {
    /**
     * This is public and also readable through getRetCode; the other top-level fields are read
     * directly.
     */
    public int retCode;
    public String codeDesc;
    public String lsVersion;
    public String aSessionId;
    public String vSessionId;
    public String cSessionId;
    public int waitSecondsAfterRR1;
    public int supportInputAudio;
    public int videoCodecProfile;
    public int gameServerType;
    public int supportRtcAnswerMode;
    /**
     * This list is null until filled, so code that reads it has to handle null.
     */
    public List<SceneWindowsExBean> sceneWindowsEx;
    public long startupWaitSeconds;

    public int getRetCode() {
        return retCode;
    }

    /** One scene of the game's on-screen controls (design space 1920x1080). */
    public static class SceneWindowsExBean {
        /**
         * This is the scene's index; the other scenes of the list are told apart by theirs.
         */
        private int index;
        private DescBean desc;

        public int getIndex() {
            return index;
        }

        public DescBean getDesc() {
            return desc;
        }

        public static class DescBean {
            private List<ModuleListBean> moduleList;

            public List<ModuleListBean> getModuleList() {
                return moduleList;
            }

            /**
             * A module pairs an id and two type codes with a click point and a layout box. Either
             * object is null when it was not filled.
             */
            public static class ModuleListBean {
                private int moduleId;
                private int clickType;
                private int rspType;
                private ClickPostionBean clickPostion;
                private LayoutBean layout;

                public int getModuleId() {
                    return moduleId;
                }

                public int getClickType() {
                    return clickType;
                }

                public int getRspType() {
                    return rspType;
                }

                public ClickPostionBean getClickPostion() {
                    return clickPostion;
                }

                public LayoutBean getLayout() {
                    return layout;
                }

                /**
                 * A single point given as integers, x and y, in the scene's design space.
                 */
                public static class ClickPostionBean {
                    private int x;
                    private int y;

                    public int getX() {
                        return x;
                    }

                    public int getY() {
                        return y;
                    }
                }

                /**
                 * A box given by its left and top corner plus a width and a height, all integers
                 * in the same design space as the click point.
                 */
                public static class LayoutBean {
                    private int left;
                    private int top;
                    private int width;
                    private int height;

                    public int getLeft() {
                        return left;
                    }

                    public int getTop() {
                        return top;
                    }

                    public int getWidth() {
                        return width;
                    }

                    public int getHeight() {
                        return height;
                    }
                }
            }
        }
    }
}
