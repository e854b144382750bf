/*
 * Base adapter for list screens that keeps the items, builds row views with a view holder, and
 * hands each row's binding to subclasses. getView inflates getContentViewId only when no recycled
 * view is given. It calls getHoldView once for that view, keeps the holder in the view's tag, and
 * calls setItemView on every bind. It also lends subclasses lazily created loading handlers for
 * network calls.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrafen.iyijigou.listener.LoadingHanlder;
import com.dorrafen.iyijigou.listener.LoadingNoCancelHanlder;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {

    /**
     * The list passed to the constructor is kept by reference, so the caller's changes show after
     * notifyDataSetChanged; a null list reads as empty.
     */
    private List<T> items;
    private Context ctx;
    private LoadingHanlder handler;
    private LoadingNoCancelHanlder noCancelHanlder;

    public ListAdapter(Context ctx) {
        this.ctx=ctx;
    }
    /**
     * 构造方法
     */
    public ListAdapter(List<T> item, Context ctx) {
        this.items = item;
        this.ctx = ctx;
    }

    public Context getContext() {
        return ctx;
    }

    /**
     * One handler per adapter is created on first use and then reused; -1 keeps the title set by
     * an earlier call.
     */
    public LoadingHanlder getLoading(int message) {
        if (handler == null) {
            handler = new LoadingHanlder(ctx);
        }
        if (message != -1) {
            handler.setTitleId(message);
        }

        return handler;
    }

    public LoadingNoCancelHanlder getLoadingNoCancel(int message) {
        if (noCancelHanlder == null) {
            noCancelHanlder = new LoadingNoCancelHanlder(ctx);
        }
        if (message != -1) {
            noCancelHanlder.setTitleId(message);
        }
        return noCancelHanlder;
    }
    /**
     * 仅添加到list中的某一条,在list头部添加数据
     */
    public void addItemsBefore(T item) {
        // An item already present by equals is not added again, but the list is still redrawn.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (!isSameItem(item)) {
            items.add(0, item);
        }
        notifyDataSetChanged();
    }

    /**
     * 仅添加到list中的某一条，在list尾部添加数据
     */
    public void addItemsAfter(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (!isSameItem(item)) {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 在list的相应的某一位置添加数据，仅添加list中的某一条
     */
    public void addItemTargetLocation(int location, T item) {
        // location must lie from 0 to the current size, or List.add throws.
        if (items == null) {
            items = new ArrayList<T>();
        }
        if (!isSameItem(item)) {
            items.add(location, item);
        }
        notifyDataSetChanged();
    }

    /**
     * 将list添加到当前list下面
     */
    public void addAllAfter(List<T> item) {
        // Unlike the single-item adds, whole lists are added without a duplicate check, and a null
        // list changes nothing.
        if (items == null) {
            items = new ArrayList<T>();
        }
        if (item != null) {
            items.addAll(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 将list添加到当前list上面
     */
    public void addAllBefore(List<T> item) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        if (item != null) {
            items.addAll(0, item);
            notifyDataSetChanged();
        }

    }

    /**
     * position must be a valid index into the current list.
     */
    public void remove(int position) {
        if (items != null) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes this item wherever it stands now, so a position taken earlier cannot remove another.
     */
    public void remove(T item) {
        if (items != null && items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isSameItem(T item) {
        return items != null && items.contains(item);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ListAdapter<T>.HolderView view;
        if (contentView == null) {
            contentView = View.inflate(ctx, getContentViewId(), null);
            view = getHoldView(position, contentView, parent);
            contentView.setTag(view);
        } else {
            view = (HolderView) contentView.getTag();
        }
        // Reads from items directly, so a subclass's getCount must not exceed the list size.
        setItemView(position, view, items.get(position));
        return contentView;
    }

    abstract public int getContentViewId();

    abstract public HolderView getHoldView(int position, View contentView,
                                           ViewGroup parent);

    abstract public void setItemView(int position, HolderView contentView, T item);

    /**
     * Empty base type that subclasses extend with their row's views.
     */
    abstract public class HolderView {
    }

}
