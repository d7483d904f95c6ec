package com.tencent.wegame.videoplayer.common.model;

/**
 * One definition (quality) of a video that the player can switch to: its id ("sd", "hd" ...),
 * its display name and whether it needs VIP.
 */
public class Episode {
    private String definition;
    private String definitionName;
    private boolean vip;

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** The definition id, by which the player switches. */
    public String getId() {
        return definition;
    }

    /** The name shown for the definition. */
    public String getName() {
        return definitionName;
    }
}
