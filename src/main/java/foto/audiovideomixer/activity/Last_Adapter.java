/*
 * Backs the app grid. Each row shows an icon from the array passed in, plus the name and
 * description at the same position in Last_Activity's static arrays. The row's install label and
 * its tap action both depend on whether the package at that position is on the device, which is
 * checked through the package manager. A tap launches an installed app; otherwise it opens the
 * app's store listing. Rows are recycled through a tag holder, so each inflated row looks up its
 * child views only once.
 */
package foto.audiovideomixer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import foto.audiovideomixer.R;

public class Last_Adapter extends BaseAdapter {
    private Context context;
    private final int[] icons;

    /**
     * Caches one inflated row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class RecordHolder {
        CardView card_view;
        ImageView imageItem;
        TextView txt_desc;
        TextView txt_install;
        TextView txt_name;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public Last_Adapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        View row = convertView;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder attached; otherwise the holder is read back from the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            row = inflater.inflate(R.layout.adapter_item, parent, false);
            holder = new RecordHolder();
            holder.imageItem = row.findViewById(R.id.img_grid);
            holder.txt_name = row.findViewById(R.id.txt_name);
            holder.txt_install = row.findViewById(R.id.txt_install);
            holder.card_view = row.findViewById(R.id.card_view);
            holder.txt_desc = row.findViewById(R.id.txt_desc);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Position indexes icons and Last_Activity's three static arrays together; a position past
        // the end of any of them throws.
        holder.imageItem.setImageResource(this.icons[position]);
        holder.txt_name.setText(Last_Activity.name[position]);
        holder.txt_desc.setText(Last_Activity.desc[position]);
        // The install check runs on every bind, so the label is refreshed whenever a row is
        // redrawn.
        if (appInstalledOrNot(Last_Activity.pkg[position])) {
            holder.txt_install.setText("Installed");
        } else {
            holder.txt_install.setText("Install");
        }
        // A new listener is attached on each bind, so a recycled card always acts on its current
        // position, which the final parameter captures.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = Last_Activity.pkg[position];
                try {
                    // Launch the app if present, otherwise open its store page
                    if (Last_Adapter.this.appInstalledOrNot(packageName)) {
                        Intent intentOpen = Last_Adapter.this.context.getPackageManager().getLaunchIntentForPackage(packageName);
                        Last_Adapter.this.context.startActivity(intentOpen);
                    } else {
                        Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                        intentRate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Last_Adapter.this.context.startActivity(intentRate);
                    }
                } catch (Exception e) {
                    // Any exception from starting either activity is only logged, and the tap then
                    // does nothing visible.
                    e.printStackTrace();
                }
            }
        });
        return row;
    }

    @Override
    public int getCount() {
        // The row count follows the icon array alone.
        return this.icons.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * A successful package lookup means the app is installed; NameNotFoundException means it is
     * not.
     */
    private boolean appInstalledOrNot(String packageName) {
        try {
            this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
