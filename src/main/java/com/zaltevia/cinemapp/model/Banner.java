/*
 * Describes a promotional banner. Two flags say whether to show a custom banner or the home ad
 * slot, and the link and image each come in a default and an Italian variant, chosen by a language
 * code.
 */
package com.zaltevia.cinemapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner {

    private String link;
    private String linkITA;
    private String banner;
    private String bannerITA;
    public boolean shouldDisplay;
    public boolean adSenseHome;

    public boolean useCustomBanner() {
        return shouldDisplay;
    }

    public boolean useAdSenseHome() {
        return adSenseHome;
    }

    /**
     * Only the exact, case-sensitive code "ITA" picks the Italian variant; any other code, "ita"
     * included, gets the default, and a null lang throws.
     */
    public String getLink(String lang) {
        if (lang.equals("ITA"))
            return getLinkITA();

        return getLink();
    }

    public String getBanner(String lang) {
        if (lang.equals("ITA"))
            return getBannerITA();

        return getBanner();
    }

    public String getLink() {
        return link;
    }

    public String getLinkITA() {
        return stringNotNullOrEmpty(linkITA) ? linkITA : link;
    }

    public String getBanner() {
        return banner;
    }

    public String getBannerITA() {
        return stringNotNullOrEmpty(bannerITA) ? bannerITA : banner;
    }

    /**
     * Both Italian getters use this check: a linkITA or bannerITA that is null or "" falls back to
     * the default value.
     */
    private boolean stringNotNullOrEmpty(String str) {
        return str != null && !str.equals("");
    }
}
