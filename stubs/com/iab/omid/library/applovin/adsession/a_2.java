package com.iab.omid.library.applovin.adsession;

import java.util.ArrayList;
import java.util.List;

// Stands in for the measurement SDK's ad session: d() gives the publisher that passes the
// session's state on to the ad.
public class a_2
{
    private final StatePublisher publisher = new StatePublisher();

    public StatePublisher d()
    {
        return publisher;
    }

    public static class StatePublisher
    {
        // The hidden states passed on, oldest first
        private final List<Boolean> published = new ArrayList<>();

        public void b(boolean hidden)
        {
            published.add(hidden);
        }

        public List<Boolean> published()
        {
            return published;
        }
    }
}
