/*
 * Adapter whose rows are inflated from adapter_type_grid, each holding a title TextView and a
 * nested MyGridView. Rows are reused through a holder stored as the view's tag, and every row gets
 * the same fixed title text.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.ui.MyGridView;

import java.util.List;

import org.json.JSONArray;

public class TypeGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set through setList. getItem reads it directly, so setList must run before any getItem call.
     */
    private List mlist;
    private JSONArray array;
    int h;

    public TypeGridAdapter(Context c) {
        context = c;

    }

    @Override
    public int getCount() {
        // The row count is fixed at ten, whatever list was passed to setList.
        return 10;
    }

    public void setList(List list) {
        mlist = list;
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_type_grid, null);
            vh = new ViewHodler();
            vh.tt1 = (TextView) convertView.findViewById(R.id.t1);
            vh.gridView1 = (MyGridView) convertView.findViewById(R.id.gridView1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        vh.tt1.setText("测试测试哈哈");

        return convertView;
    }

    /**
     * Nested holder. Inside this class the name refers to this one, not to the package-level
     * ViewHodler.
     */
    class ViewHodler {
        TextView tt1;
        MyGridView gridView1;
    }

}
