/*
 * ListView adapter that binds one promoted-app entry from the given list to each row, recycling
 * row views when the list passes one back. The list is held as given, so its order and size decide
 * the rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.vo.MoreApps;

import java.util.ArrayList;

/**
 * Rows of promoted apps, in list order: icon, title, description and button text.
 */
public class MoreAppsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MoreApps> apps;

    /**
     * The list is kept by reference, so changes made to it later show on the next refresh.
     */
    public MoreAppsAdapter(Context context, ArrayList<MoreApps> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflating with the parent but attachToRoot false lets the row use the parent's
            // layout params while the ListView still attaches it.
            view = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        }
        MoreApps app = apps.get(position);
        ImageView icon = view.findViewById(R.id.iv_more_app_icon);
        // Built-in entries carry a drawable, remote ones an icon URL.
        if (app.getIconDrawableId() != 0) {
            icon.setImageResource(app.getIconDrawableId());
        } else {
            // Glide shows the default drawable while the URL loads and when it fails, so a row
            // never keeps a recycled row's icon in those cases.
            Glide.with(context).load(app.getIconUrl()).placeholder(R.drawable.def).error(R.drawable.def).into(icon);
        }
        ((TextView) view.findViewById(R.id.tv_more_app_title)).setText(app.getTitle());
        ((TextView) view.findViewById(R.id.tv_more_app_des)).setText(app.getDes());
        ((TextView) view.findViewById(R.id.tv_more_app_btn)).setText(app.getBtn());
        return view;
    }
}
