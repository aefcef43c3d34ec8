/** Stand-in for the IM SDK's entity ZIMCacheConfig (this class of its Java layer is not in the tree): where the native library caches. */
package im.zego.zim.entity;

public class ZIMCacheConfig {
    public String cachePath;
}
