// Stand-in for Umeng social SDK (sign-in and share): the platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms exist in this stub, while Umeng's SHARE_MEDIA defines many more, such as
     * SINA.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
