/*
 * Two-valued action for room attribute changes, SET as 0 and DELETE as 1, with code conversion in
 * both directions.
 */
package im.zego.zim.enums;

/**
 * 房间属性更新方式
 */
public enum ZIMRoomAttributesUpdateAction
{
    /**
     * 设置
     */
    SET(0),

    /**
     * 删除
     */
    DELETE(1),
    ;



    private int value;
    public int value() {
        return value;
    }

    private ZIMRoomAttributesUpdateAction(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0 or 1 returns null, so an unknown action must be handled by the caller.
     */
    public static ZIMRoomAttributesUpdateAction getZIMRoomAttributesUpdateAction(int value) {
        try{
            if (SET.value == value) {
                return SET;
            } else if (DELETE.value == value) {
                return DELETE;
            } else {
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
