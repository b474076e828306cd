package com.iab.omid.library.applovin.internal;

import com.iab.omid.library.applovin.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stands in for the measurement SDK's session registry: the sessions started and not yet finished.
public class c_2
{
    private static final c_2 a = new c_2();

    private final List<a_2> b = new ArrayList<>();

    public static c_2 c()
    {
        return a;
    }

    public Collection<a_2> b()
    {
        return new ArrayList<>(b);
    }

    public void add(a_2 session)
    {
        b.add(session);
    }

    public void remove(a_2 session)
    {
        b.remove(session);
    }
}
