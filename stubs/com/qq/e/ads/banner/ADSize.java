/*
 * Stand-in for the GDT (Tencent) ad SDK, which is not served.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
