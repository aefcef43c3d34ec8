/*
 * Message kinds with integer codes; TEXT and CUSTOM are 1 and 2 while BARRAGE jumps to 20, so the
 * codes are not contiguous.
 */
package im.zego.zim.enums;

/**
 * ZIM消息类型
 */
public enum ZIMMessageType {

    /**
     * 文本消息
     */
    TEXT(1),

    /**
     * 自定义消息
     */
    CUSTOM(2),

    /**
     * 弹幕消息
     */
    BARRAGE(20),

    ;
    private int value;
    public int value() {
        return value;
    }



    private ZIMMessageType(int value) {
        this.value = value;
    }

    /**
     * Only 1, 2 and 20 resolve; 0, codes 3 through 19 and any others give null.
     */
    public static ZIMMessageType getZIMMessageType(int value) {
        try{
            if (TEXT.value == value) {
                return TEXT;
            } else if (CUSTOM.value == value) {
                return CUSTOM;
            } else if (BARRAGE.value == value) {
                return BARRAGE;
            } else {
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
