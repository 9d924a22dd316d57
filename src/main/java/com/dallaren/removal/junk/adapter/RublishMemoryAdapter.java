/*
 * Feeds the result ListView from the scanned CacheListItem list, which it holds by reference, so
 * redraws show whatever that list holds at that moment. Each getView call first sums every item's
 * size and hands it to the context through exchangeValue, then fills a recycled or newly inflated
 * row.
 */
package com.dallaren.removal.junk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallaren.removal.junk.R;
import com.dallaren.removal.junk.storage_calculater.StorageUtil;
import com.dallaren.removal.junk.utils.CacheListItem;
import com.dallaren.removal.junk.utils.vkminterface;

import java.util.List;

/**
 * The rows of the scan result: each app's icon, name and cache size. The context must implement
 * vkminterface: it is handed the total of all listed sizes whenever a row is shown.
 */
public class RublishMemoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CacheListItem> mCacheListItems;

    public RublishMemoryAdapter(Context context, List<CacheListItem> cacheListItems) {
        mContext = context;
        mCacheListItems = cacheListItems;
    }

    @Override
    public int getCount() {
        return mCacheListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCacheListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The total is recomputed over the whole list for every row drawn, so the context gets the
        // same value repeatedly: 3145728 plus 1572864 gives 4718592 each time. The cast throws
        // ClassCastException if the context does not implement vkminterface.
        long total = 0;
        for (CacheListItem item : mCacheListItems) {
            total += item.getCacheSize();
        }
        ((vkminterface) mContext).exchangeValue(total);

        // A row is inflated only when none is offered for reuse; a reused row keeps its old icon
        // and texts until the three setters below overwrite them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_cache, parent, false);
        }
        CacheListItem item = mCacheListItems.get(position);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(item.getApplicationIcon());
        ((TextView) convertView.findViewById(R.id.app_name)).setText(item.getApplicationName());
        ((TextView) convertView.findViewById(R.id.app_size)).setText(StorageUtil.convertStorage(item.getCacheSize()));
        return convertView;
    }
}
