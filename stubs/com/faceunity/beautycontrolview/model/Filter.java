// Stand-in for the FaceUnity beauty module's filter entity (com.faceunity.beautycontrolview, native Nama SDK, not
// served).
package com.faceunity.beautycontrolview.model;

public class Filter {
    private final String name;
    private final int resId;
    private final String description;
    private final int type;

    public Filter(String name, int resId, String description, int type) {
        this.name = name;
        this.resId = resId;
        this.description = description;
        this.type = type;
    }

    public String getName() { return name; }
    public int getResId() { return resId; }
    public String getDescription() { return description; }
    public int getType() { return type; }
}
