package org.britevel.core.b.b;

/** A straight line between two coordinates. */
public class a {
    private final org.britevel.core.b.a.a start;
    private final org.britevel.core.b.a.a end;

    public a(org.britevel.core.b.a.a start, org.britevel.core.b.a.a end) {
        this.start = start;
        this.end = end;
    }

    public org.britevel.core.b.a.a a() {
        return start;
    }

    public org.britevel.core.b.a.a b() {
        return end;
    }
}
