package com.veldedex.domain.entity;

/**
 * Base of the entities the server sends: an id and a display name.
 */
public abstract class Entity {

    protected String _id;
    protected String name;

    protected Entity() {
    }

    protected Entity(String name) {
        this.name = name;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
