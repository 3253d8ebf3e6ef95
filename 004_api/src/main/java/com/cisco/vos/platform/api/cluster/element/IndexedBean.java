package com.cisco.vos.platform.api.cluster.element;

/**
 * Pairs an index with any object, for the lookups by id in Utility.
 */
public class IndexedBean {

    private int id;
    private Object obj;

    public IndexedBean(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    public int getId() {
        return id;
    }

    public Object getObj() {
        return obj;
    }
}
