/*
 * Links a map id to a role id under a boxed Long id, so the id can be null. The class only stores
 * fields, through an empty or full constructor and plain getters and setters.
 */
package com.tencent.wegame.greendao.dao;

/**
 * Entity mapped to table "MAP_OFF_LINE_INFO_RELATION": one map a role may use.
 */
public class MapOffLineInfoRelation {

    private Long id;
    private String mapId;
    private String roleId;

    public MapOffLineInfoRelation() {
    }

    public MapOffLineInfoRelation(Long id, String mapId, String roleId) {
        this.id = id;
        this.mapId = mapId;
        this.roleId = roleId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
