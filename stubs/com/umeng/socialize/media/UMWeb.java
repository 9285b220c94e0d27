// Stand-in for Umeng social SDK (sign-in and share): a web link card to share; the stand-in
// platform shows no card, so only its link is kept.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() { return url; }
    public void setTitle(String title) { }
    public void setDescription(String description) { }
    public void setThumb(UMImage thumb) { }
}
