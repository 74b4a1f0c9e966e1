/*
 * Backs an AdapterView with format strings copied at construction. It inflates one text row per
 * item and reuses recycled views.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ppgjaj.youme.gongju.R;

public class FormatAdapter extends BaseAdapter {
    private final Context context;

    public FormatAdapter(Context context, List<String> formats) {
        this.context = context;
        // Instance field initializers run before the constructor body, so formats is already an
        // empty list here even though it is declared below.
        this.formats.clear();
        // Because the strings are copied, later changes to the caller's list don't reach this
        // adapter.
        this.formats.addAll(formats);
    }

    private final ArrayList<String> formats = new ArrayList<>();

    @Override
    public int getCount() {
        return formats.size();
    }

    @Override
    public String getItem(int position) {
        return formats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, because this class changes formats only in its
        // constructor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.ps_item_compress_format, parent, false);
        }
        TextView view = convertView.findViewById(R.id.tv_item);
        String item = getItem(position);
        view.setText(item);
        return convertView;
    }
}
