/*
 * Gson model of a purchase link: a relay holds a list of perf entries, each with a type and a URL.
 * getWebsiteUrl reads the URL of the first perf entry.
 */
package com.zaltevia.cinemapp.model.api;

import java.util.List;

public class PurchaseLink {
    private Relay relay;

    public Relay getRelay() {
        return relay;
    }

    public String getWebsiteUrl()
    {
        // Each check guards the next step, so a missing relay, an empty perf list, or a missing or
        // empty URL yields an empty string. Backslashes are stripped from the URL, which turns
        // escaped slashes into plain ones.
        if(relay != null
                && relay.perf != null
                && !relay.perf.isEmpty()
                && relay.getPerf()!= null
                && relay.getPerf().getUrl()!=null
                && !relay.getPerf().getUrl().equals("") ) {

            return relay.getPerf().getUrl().replace("\\","") ;
        }
        else
        {
            return "";
        }
    }

    public class Relay
    {
        private final List<Perf> perf;

        public Relay(List<Perf> perf)
        {
            this.perf = perf;
        }

        Perf getPerf()
        {
            return perf.get(0);
        }


    }


    public class Perf
    {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        String getUrl() {
            return url;
        }
    }


}
