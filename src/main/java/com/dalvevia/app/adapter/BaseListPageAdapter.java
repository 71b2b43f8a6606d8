package com.dalvevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paged list: it holds the rows loaded so far, the last page asked for and the
 * server's page count. Subclasses give getItemId and getView.
 */
public abstract class BaseListPageAdapter<T> extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Rows of every page loaded so far, in load order. Subclasses read it in getView.
     */
    protected List<T> list = new ArrayList<T>();

    /**
     * The page the caller last set (1-based); 0 before any load.
     */
    private int page;

    /**
     * Only stored here: nothing in this class compares page with totalPage.
     */
    private int totalPage;

    public BaseListPageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the loaded rows throws IndexOutOfBoundsException.
        return list.get(position);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Only the rows are removed. page and totalPage keep their values until they are set again.
     */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows; a null page adds nothing.
     */
    public void addList(List<T> rows) {
        if (rows != null) {
            list.addAll(rows);
        }
        // Notifies even when the page is null, so the list redraws either way.
        notifyDataSetChanged();
    }
}
