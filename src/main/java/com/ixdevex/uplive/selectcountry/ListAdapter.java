package com.ixdevex.uplive.selectcountry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items. Subclasses build their rows with a BaseViewHolder, which
 * the row view keeps as its tag.
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public ListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The views of one row: inflated from a layout, looked up once, then bound per position.
     */
    public abstract class BaseViewHolder {
        protected View itemView;

        public BaseViewHolder(int layoutId) {
            itemView = LayoutInflater.from(context).inflate(layoutId, null);
            itemView.setTag(this);
            findViews();
        }

        /** Looks up the row's views under itemView. */
        public abstract void findViews();

        /** Called before a reused row is bound again. */
        public abstract void recycle();

        public abstract void bind(int position, View convertView);

        public View getItemView() {
            return itemView;
        }
    }
}
