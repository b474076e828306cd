package com.iab.omid.library.applovin.internal;

import com.iab.omid.library.applovin.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stands in for the measurement SDK's session registry: the sessions started and not yet finished.
public class c_2
{
    private static final c_2 instance = new c_2();

    private final List<a_2> sessions = new ArrayList<>();

    public static c_2 c()
    {
        return instance;
    }

    public Collection<a_2> b()
    {
        return new ArrayList<>(sessions);
    }

    public void add(a_2 session)
    {
        sessions.add(session);
    }

    public void remove(a_2 session)
    {
        sessions.remove(session);
    }
}
