/*
 * Stand-in for the com.zhy.view.flowlayout library: the adapter that gives a TagFlowLayout one
 * view per item and tells it when the data changed.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {

    private List<T> datas;
    private OnDataChangedListener listener;

    interface OnDataChangedListener {
        void onChanged();
    }

    /** The list is kept, not copied, so later edits to it show after notifyDataChanged(). */
    public TagAdapter(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public TagAdapter(T[] datas) {
        this(datas != null ? new ArrayList<T>(Arrays.asList(datas)) : null);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
