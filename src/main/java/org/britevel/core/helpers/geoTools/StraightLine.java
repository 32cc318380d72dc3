/*
 * Holds the references to a segment's two end coordinates; nothing about the line is computed
 * here.
 */
package org.britevel.core.helpers.geoTools;

import org.britevel.core.helpers.coordinates.Coord2D;

/** A straight line between two coordinates. */
public class StraightLine {
    private final Coord2D start;
    private final Coord2D end;

    public StraightLine(Coord2D start, Coord2D end) {
        this.start = start;
        this.end = end;
    }

    public Coord2D getStart() {
        return start;
    }

    public Coord2D getEnd() {
        return end;
    }
}
