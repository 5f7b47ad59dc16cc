/*
 * Keeps its items in an ArrayList it owns: setData swaps in a copy, the add methods append, and
 * each of these calls a notify method so RecyclerView redraws. Clicks are wired while binding, and
 * the click position is read when the click happens, not when the holder was bound.
 */
package com.evnotra.energy.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter holding its data; subclasses give the item layout per view type and bind it.
 * A click on an item goes to the OnItemClickListener with the holder's adapter position.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRVAdapter.CustomViewHolder> {

    /**
     * Taken from the parent each time a holder is created, so it is null until the first
     * onCreateViewHolder.
     */
    protected Context context;

    /**
     * Never null, since setData builds a new list even when given null.
     */
    private List<T> data = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    protected abstract int getItemLayoutId(int viewType);

    public abstract void onBindHolder(BaseRVAdapter.CustomViewHolder holder, int position);

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Each bind sets a new listener, replacing the one from the holder's earlier item;
        // getAdapterPosition is read on click so positions stay right after removals, and it is -1
        // (RecyclerView.NO_POSITION) for a holder no longer in the adapter.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        onBindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        // This is the live list, so changes made through it are not followed by any notify call.
        return data;
    }

    public void setData(List<T> list) {
        // A new list is built instead of clearing the old one, so a list returned earlier by
        // getData keeps its old contents.
        data = new ArrayList<>();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        // A null list adds nothing but still triggers a full refresh.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> list) {
        // There is no null check here, so a null collection makes ArrayList.addAll throw
        // NullPointerException.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Out-of-range positions, including -1 from a click on a removed holder, give null instead
        // of an exception.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
        // Items from the removed position to the end are rebound so their positions are current;
        // with 5 items, removing position 1 leaves 4 and rebinds positions 1 to 3, a count of 3.
        notifyItemRangeChanged(position, data.size() - position);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
