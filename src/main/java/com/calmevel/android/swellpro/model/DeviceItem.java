package com.calmevel.android.swellpro.model;

/**
 * A saved area route: its name and its points (the GCJ-02 route as Gson JSON). Stored by
 * PointLineDao in table POINT_LINE.
 */
public class DeviceItem {
    private Long id;
    private String name;
    private String points;

    public DeviceItem(Long id, String name, String points) {
        this.id = id;
        this.name = name;
        this.points = points;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
