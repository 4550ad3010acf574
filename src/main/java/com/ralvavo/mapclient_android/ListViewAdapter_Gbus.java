/*
 * Shows bus search results in a sectioned list. The ArrayAdapter base takes its row count from the
 * String array passed in, while each row's content comes from the item at the same position in
 * list_gbus.list. indexPath gives the row count of each section, and getSection and getRow turn a
 * flat position into a section index and a row within that section. The first row of a section
 * shows its title from sectionTitle above the bus details, and other rows hide that header.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.listof.ListOfSearchSuggestOrResultGbus;
import com.ralvavo.mapclient_android.search.SearchSuggestOrResultGbus;

public class ListViewAdapter_Gbus extends ArrayAdapter<String> {
    private Activity context;
    private ListOfSearchSuggestOrResultGbus list_gbus;
    /**
     * Row counts per section in display order. For example {2,3} makes positions 0-1 section 0 and
     * positions 2-4 section 1.
     */
    private int[] indexPath;
    /**
     * Titles indexed by section number; the array may be null or shorter than indexPath.
     */
    private String[] sectionTitle;

    /**
     * values only sets the row count and is bound to no view. list_gbus.list must hold at least
     * values.length items, since each row reads the item at its own position.
     */
    public ListViewAdapter_Gbus(Activity context, String[] values, ListOfSearchSuggestOrResultGbus list_gbus, int[] indexPath, String[] sectionTitle) {
        super(context, R.layout.rowlayout_gbus_section, values);
        this.context = context;
        this.list_gbus = list_gbus;
        this.indexPath = indexPath;
        this.sectionTitle = sectionTitle;
    }

    /**
     * Adds indexPath entries one by one and returns the first section whose running total exceeds
     * position. With {2,3}, position 3 passes 2, then stops at 5 and gives section 1. A section
     * with count 0 is skipped, since position < row_sum cannot hold there. A null indexPath, or a
     * position at or past the total, returns 0.
     */
    private int getSection(int position) {
        int row_sum	= 0;
        if (this.indexPath!=null) {
            for (int ii=0; ii<this.indexPath.length; ii++) {
                row_sum += this.indexPath[ii];
                if(position < row_sum) {
                    return ii;
                }
            }
        }
        return 0;
    }

    /**
     * Same walk as getSection, minus the rows of earlier sections. With {2,3}, position 3 gives 3
     * - 2 = 1, and position 2 gives 0, making it the head of section 1. A null indexPath or a
     * position past the total also gives 0, so such rows are drawn as section heads.
     */
    private int getRow(int position) {
        int row_sum	= 0;
        int row_sumPrevious = 0;
        if (this.indexPath!=null) {
            for (int ii=0; ii<this.indexPath.length; ii++) {
                row_sum += this.indexPath[ii];
                if(position < row_sum) {
                    return position - row_sumPrevious;
                }
                row_sumPrevious += this.indexPath[ii];
            }
        }
        return 0;
    }

    /**
     * Stored as the row view's tag so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder_gbus {
        public ImageView imageView;
        public TextView textViewSectionName;
        public TextView textViewBusCompany;
        public TextView textViewBusNo;
        public TextView textViewName;
        public TextView textViewJText;
        public TextView textViewJTime;
        public TextView textViewFareaText;
        public TextView textViewFarea;
        public TextView textViewFarenaText;
        public TextView textViewFarena;
    }

    /**
     * Every row goes through the sectioned layout, so recycled views always carry a holder whose
     * textViewSectionName is set.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        return this.getView_gbus_section(position, view, parent);

    }

    /**
     * Reuses the holder stored on a recycled view, or else inflates the sectioned row and tags it
     * with a new holder. It then sets the header and the nine bus text fields for this position.
     */
    public View getView_gbus_section(int position, View view, ViewGroup parent) {
        ViewHolder_gbus viewHolder;

        if (view != null) {
            viewHolder = (ViewHolder_gbus) view.getTag();
        } else {
            view = context.getLayoutInflater().inflate(R.layout.rowlayout_gbus_section, null, true);
            viewHolder = new ViewHolder_gbus();
            viewHolder.textViewSectionName = (TextView) view.findViewById(R.id.sectionName);
            viewHolder.textViewBusCompany = (TextView) view.findViewById(R.id.buscompany);
            viewHolder.textViewBusNo = (TextView) view.findViewById(R.id.busno);
            viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
            viewHolder.textViewJText = (TextView) view.findViewById(R.id.jtext);
            viewHolder.textViewJTime = (TextView) view.findViewById(R.id.jtime);
            viewHolder.textViewFareaText = (TextView) view.findViewById(R.id.fareatext);
            viewHolder.textViewFarea = (TextView) view.findViewById(R.id.farea);
            viewHolder.textViewFarenaText = (TextView) view.findViewById(R.id.farenatext);
            viewHolder.textViewFarena = (TextView) view.findViewById(R.id.farena);
            view.setTag(viewHolder);
        }

        // fill data
        SearchSuggestOrResultGbus item = list_gbus.list.get(position);

        // Both branches set visibility and text because a recycled view may last have been used as
        // a header row or as a plain row.
        if (this.getRow(position)==0) {
            viewHolder.textViewSectionName.setVisibility(View.VISIBLE);
            // With a null sectionTitle the header is shown, but its text stays as the layout or
            // the view's previous use left it. A section index past the end of the array gets an
            // empty title.
            if (this.sectionTitle!=null) {
                if (this.getSection(position)<this.sectionTitle.length) {
                    viewHolder.textViewSectionName.setText(this.sectionTitle[this.getSection(position)]);
                }else {
                    viewHolder.textViewSectionName.setText("");
                }
            }

        } else {
            viewHolder.textViewSectionName.setVisibility(View.GONE);
            viewHolder.textViewSectionName.setText("");
        }

        if(list_gbus != null) {
            // route_no is trimmed, so each shown item needs a non-null route_no. jtime, farea and
            // farena each feed two views through separate Appli helpers.
            viewHolder.textViewBusCompany.setText(item.com);
            viewHolder.textViewBusNo.setText(item.route_no.trim());
            viewHolder.textViewName.setText(Appli.display_BusName(item.tnamec));
            viewHolder.textViewJText.setText(Appli.display_BusJText(item.jtime));
            viewHolder.textViewJTime.setText(Appli.display_BusJTime(item.jtime));
            viewHolder.textViewFareaText.setText(Appli.display_fareaText(item.farea));
            viewHolder.textViewFarea.setText(Appli.display_farea(item.farea));
            viewHolder.textViewFarenaText.setText(Appli.display_farenaText(item.farena));
            viewHolder.textViewFarena.setText(Appli.display_farena(item.farena));
        }

        return view;
    }

    /**
     * Same binding on the plain row layout, which has no section header. A view built here leaves
     * textViewSectionName null, so it must not be handed to getView_gbus_section, which calls
     * setVisibility on that field.
     */
    public View getView_gbus(int position, View view, ViewGroup parent) {
        ViewHolder_gbus viewHolder;

        if (view != null) {
            viewHolder = (ViewHolder_gbus) view.getTag();
        } else {
            view = context.getLayoutInflater().inflate(R.layout.rowlayout_gbus, null, true);
            viewHolder = new ViewHolder_gbus();
            viewHolder.textViewBusCompany = (TextView) view.findViewById(R.id.buscompany);
            viewHolder.textViewBusNo = (TextView) view.findViewById(R.id.busno);
            viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
            viewHolder.textViewJText = (TextView) view.findViewById(R.id.jtext);
            viewHolder.textViewJTime = (TextView) view.findViewById(R.id.jtime);
            viewHolder.textViewFareaText = (TextView) view.findViewById(R.id.fareatext);
            viewHolder.textViewFarea = (TextView) view.findViewById(R.id.farea);
            viewHolder.textViewFarenaText = (TextView) view.findViewById(R.id.farenatext);
            viewHolder.textViewFarena = (TextView) view.findViewById(R.id.farena);
            view.setTag(viewHolder);
        }

        // fill data
        SearchSuggestOrResultGbus item = list_gbus.list.get(position);

        if(list_gbus != null) {
            viewHolder.textViewBusCompany.setText(item.com);
            viewHolder.textViewBusNo.setText(item.route_no.trim());
            viewHolder.textViewName.setText(Appli.display_BusName(item.tnamec));
            viewHolder.textViewJText.setText(Appli.display_BusJText(item.jtime));
            viewHolder.textViewJTime.setText(Appli.display_BusJTime(item.jtime));
            viewHolder.textViewFareaText.setText(Appli.display_fareaText(item.farea));
            viewHolder.textViewFarea.setText(Appli.display_farea(item.farea));
            viewHolder.textViewFarenaText.setText(Appli.display_farenaText(item.farena));
            viewHolder.textViewFarena.setText(Appli.display_farena(item.farena));
        }

        return view;
    }

}
