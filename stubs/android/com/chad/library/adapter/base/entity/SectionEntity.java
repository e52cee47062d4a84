// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only an androidx build is
// served. Written from the app's callers.
package com.chad.library.adapter.base.entity;

/** A row of a BaseSectionQuickAdapter: a header with a title, or a data row wrapping t. */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
