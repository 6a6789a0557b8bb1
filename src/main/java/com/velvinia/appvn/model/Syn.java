package com.velvinia.appvn.model;

/**
 * An item of the local database (a Recent or a Favourite) whose change still has to be sent to the server.
 */
public class Syn {
    private String id;
    private TypeSyn type;
    private Object data;

    public Syn(String id, TypeSyn type, Object data) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public TypeSyn getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
