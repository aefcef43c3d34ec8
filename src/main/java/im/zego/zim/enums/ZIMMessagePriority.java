/*
 * Message priorities LOW, MEDIUM and HIGH carried as codes 1, 2 and 3; value() and
 * getZIMMessagePriority convert each way.
 */
package im.zego.zim.enums;

/**
 * ZIM消息优先级
 */
public enum ZIMMessagePriority{
    /**
     * 低优先级
     */
    LOW(1),

    /**
     * 中等优先级
     */
    MEDIUM(2),

    /**
     * 高优先级
     */
    HIGH(3)
    ;
    private int value;
    public int value() {
        return value;
    }



    private ZIMMessagePriority(int value) {
        this.value = value;
    }

    /**
     * Code 0 and anything above 3 resolve to null, since numbering starts at 1 here, not 0.
     */
    public static ZIMMessagePriority getZIMMessagePriority(int value) {
        try{
            if (LOW.value == value) {
                return LOW;
            } else if (MEDIUM.value == value) {
                return MEDIUM;
            } else if (HIGH.value == value) {
                return HIGH;
            } else {
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
