/*
 * Generic PagerAdapter over an in-memory list. isViewFromObject compares by identity, so a
 * subclass's instantiateItem must return the page view itself as its key. Every list change ends
 * in notifyDataSetChanged so the pager recounts its pages.
 */
package com.obnenex.facainongchang.base;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseViewPagerAdapter<T> extends PagerAdapter {
    List<T> mDataSet = new ArrayList<>();

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page's own view goes, wherever it stands among the container's children; the child
        // order need not match page positions.
        container.removeView((View) object);
    }

    public T getItem(int position) {
        // Returns null past the end instead of throwing; a negative position still throws from
        // List.get.
        return mDataSet.size() > position ? mDataSet.get(position) : null;
    }

    public void setDataSet(List<T> dataSet) {
        updateDataSet(dataSet, true);
    }

    public void addDataSet(List<T> dataSet) {
        updateDataSet(dataSet, false);
    }

    public List<T> getDataSet() {
        // Returns a copy, so callers can only change the pages through the update methods, which
        // notify the pager.
        List<T> dataSet = new ArrayList<>(mDataSet.size());
        dataSet.addAll(mDataSet);
        return dataSet;
    }

    public void removeAt(int position) {
        // An out-of-range index throws here, before the pager is notified.
        mDataSet.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T data) {
        mDataSet.remove(data);
        notifyDataSetChanged();
    }

    private void updateDataSet(List<T> dataSet, boolean clearOriginalData) {
        // A null list is ignored, so setDataSet(null) keeps the current pages instead of clearing
        // them.
        if (dataSet == null) return;
        if (clearOriginalData) mDataSet.clear();
        mDataSet.addAll(dataSet);
        notifyDataSetChanged();
    }
}
