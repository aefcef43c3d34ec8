/** Stand-in for the IM SDK's entity ZIMError (this class of its Java layer is not in the tree): the code and message of a result. */
package im.zego.zim.entity;

import im.zego.zim.enums.ZIMErrorCode;

public class ZIMError {
    public ZIMErrorCode code;
    public String message = "";

    public void setCode(ZIMErrorCode code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ZIMError{code=" + code + ", message=" + message + "}";
    }
}
