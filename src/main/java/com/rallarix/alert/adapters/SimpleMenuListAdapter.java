/*
 * Drives an expandable menu whose group rows come from parallel title and icon arrays and whose
 * children come from per-group lists in childTitles. Clicking a group row calls
 * MainActivity.selectItem with its title and position, except the row titled with the help string,
 * which toggles its own expansion. Clicking a child at position 0 or 1 opens Tutorial or Faq.
 * Positions travel as view ids that are reset on every bind, and the context must be a
 * MainActivity for the casts in the click handlers and in updateTitle.
 */
package com.rallarix.alert.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.alert.Faq;
import com.rallarix.alert.R;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.Tutorial;

import java.util.ArrayList;

public class SimpleMenuListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Each element must be an ArrayList, one per group, in group order; its size is that group's
     * child count.
     */
    private ArrayList<Object> childTitles = new ArrayList<Object>();

    /**
     * micon must hold at least as many entries as mtitle, because both are indexed by the same
     * group position.
     */
    private String[] mtitle;
    private int[] micon;

    /**
     * The title array is kept by reference, so updateTitle writes into the caller's array.
     */
    public SimpleMenuListAdapter(Context context, String[] title, int[] icon, ArrayList<Object> childtitles) {

        this.context = context;
        mtitle = title;
        micon = icon;

        this.childTitles = childtitles;


    }

    /**
     * Replaces the second group's title with the current text from MainActivity.getNearMe and
     * redraws; the title array needs at least two entries.
     */
    public void updateTitle() {
        mtitle[1] = ((MainActivity) context).getNearMe();
        this.notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Unchecked cast: a group's entry that is not an ArrayList of strings fails here or when
        // its elements are read.
        ArrayList<String> child = (ArrayList<String>) childTitles.get(groupPosition);

        if (convertView == null) {


            // Child rows are plain TextViews built in code, with no layout file.
            convertView = new TextView(context);
        }
        TextView textView = (TextView) convertView;
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(12);   // change the font size when we have different devices
        textView.setTextColor(Color.parseColor("#000000"));

        // set the padding for the child item
        int left = (int) context.getResources().getDimension(R.dimen.padding_child_item);
        // Left padding comes from a dimension resource; the other sides are raw pixel values.
        textView.setPadding(left, 20, 20, 25);


        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Concatenating with an empty string turns the element into text, so a null element shows
        // as the word null.
        textView.setText("" + child.get(childPosition));
        // The child position is stored as the view id so the shared click handler can tell which
        // child was tapped.
        convertView.setId(childPosition);
        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                int pos = v.getId();
                // The check uses only the child position, so the first and second child of any
                // group open Tutorial and Faq; other positions do nothing.
                if (pos == 0) {
                    Intent intent = new Intent(context, Tutorial.class);

                    context.startActivity(intent);


                } else if (pos == 1) {
                    Intent intent = new Intent(context, Faq.class);
                    context.startActivity(intent);
                }

            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return ((ArrayList<Object>) childTitles.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The menu data is read straight from the arrays inside the view methods, so this returns
        // null.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {

        return mtitle.length;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as not selectable; their taps are handled by the listener set on
        // each child view instead.
        return false;


    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // The group listener is set only when the view is first inflated; the id is set on every
        // bind, so a recycled view acts on the group it shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is compared case-insensitively with the help string; every other
                    // title is passed to MainActivity together with the group position held in the
                    // view id.
                    if (!((ViewHolder) v.getTag()).title.getText().toString().equalsIgnoreCase(context.getString(R.string.help))) {

                        ((MainActivity) context).selectItem(((ViewHolder) v.getTag()).title.getText().toString(), v.getId());
                    } else {
                        // The help item expands or collapses its children
                        if (((ExpandableListView) v.getParent()).isGroupExpanded(v.getId()))
                            ((ExpandableListView) v.getParent()).collapseGroup(v.getId());
                        else
                            ((ExpandableListView) v.getParent()).expandGroup(v.getId());
                    }
                }
            });

        } else {
            // A recycled row reuses its holder and the listener set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting the id here on every bind keeps a recycled row's click acting on the group it
        // now shows.
        convertView.setId(groupPosition);
        holder.title.setText("" + mtitle[groupPosition]);

        holder.icon.setImageResource(micon[groupPosition]);
        return convertView;
    }

    /**
     * Caches the title and icon views of a group row; the click handler also reads the title back
     * through it.
     */
    public class ViewHolder {

        public TextView title;
        public ImageView icon;

    }


}
