/*
 * Shows one text row per section id, each with the section's title. The font, size and colour come
 * from root-level settings and are loaded once in the constructor. Each row's background colour is
 * a per-position setting. Inflated rows are reused through a holder stored in the view's tag.
 */
package com.obvizo.v2.core.roots.adapters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TypoCellAdapter extends BaseAdapter {

    private String[] mTargets = null;
    /**
     * Holds a Typeface, not a URL, resolved from the configured font URL.
     */
    private Typeface fontUrl;
    private int titleSize;
    private int titleColor;

    public TypoCellAdapter(String[] targets) {
        super();
        mTargets = targets;
        fontUrl = DataManager.instance().getTypeface(Settings.getGbsettingsRootTypoTextfontUrl());
        titleSize = Settings.getGbsettingsRootTypoTextfontSize();
        titleColor = Settings.getGbsettingsRootTypoTextfontColor();
    }

    @Override
    public int getCount() {
        // Requires a non-null targets array.
        return mTargets.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        TypoViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.typo_cell, null);
            holder = new TypoViewHolder();
            holder.mSectionTitle = (TextView) convertView.findViewById(R.id.section_title);
            // Right alignment is applied only when a row is first inflated. Recycled rows keep
            // whatever layout they were built with.
            if(Settings.getGbsettingsRootTypoIsrtl()){
                RelativeLayout r = (RelativeLayout)convertView.findViewById(R.id.typo_cell);
                r.setGravity(Gravity.RIGHT);
            }
            convertView.setTag(holder);
        } else {
            holder=(TypoViewHolder) convertView.getTag();
        }

        holder.mSectionTitle.setText(Settings.getGbsettingsSectionsTitle(mTargets[position]));
        // The background colour is looked up by list position, not by section id.
        holder.mSectionTitle.setBackgroundColor(Settings.getGbsettingsRootTypoSectionparamsColor(position));
        holder.mSectionTitle.setTypeface(fontUrl);
        // TextView.setTextSize with a single argument treats the value as scaled pixels (sp).
        holder.mSectionTitle.setTextSize(titleSize);
        holder.mSectionTitle.setTextColor(titleColor);

        return convertView;
    }

    /**
     * Caches the title view so that recycled rows skip findViewById.
     */
    private static class TypoViewHolder {
        public TextView mSectionTitle;
    }
}
