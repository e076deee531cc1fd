/*
 * Turns a list of timetable rows into RecyclerView rows, each showing one time and one direction
 * label on either the western (left) or eastern (right) half. onCreateViewHolder inflates the row
 * layout, and ViewHolder looks up its views once. onBindViewHolder then uses the row's direction
 * id to choose the side, arrow icon, label text and colour. Label text comes from static state on
 * TimeTableActivity, selectedLangage and stationIDandPosoki, which must be set before any row is
 * bound or the lookups fail.
 */
package com.talrinor.vpp.sofiametro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.vpp.sofiametro.model.timetable;

import java.util.List;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {
    //field to hold timetable object
    private List<timetable> mTimetable;
    /**
     * Used during binding to load the arrow drawables and line colours.
     */
    private Context mContext;
    //constructor
    public TimetableAdapter(Context context, List<timetable> timetables){
        // Keeps the caller's list reference, so later changes to that list appear once the adapter
        // is notified; getItemCount reads its size.
        mTimetable = timetables;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout params from the XML apply.
        View timetableView = inflater.inflate(R.layout.recycler_view_item,parent,false);

        return new ViewHolder(timetableView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get the data ID - will determin if eastern or westen direction (posoka id)
        int posokaID = mTimetable.get(position).getT_posoka_id();

        // Direction ids below 3 (1 or 2) take the western branch and 3 or more take the eastern
        // one; a row with id 2 shows a left arrow and its time in textViewTimeW.
        if (posokaID < 3){
            // For western direction
            Drawable id_ic_arrow_l = mContext.getDrawable(R.drawable.ic_arrow_l);
            holder.imageViewLR.setImageDrawable(id_ic_arrow_l);
            // Holders are recycled, so the unused side must be cleared or a row last bound as
            // eastern would keep its old label and time.
            holder.textViewDirE.setText("");
            if(TimeTableActivity.selectedLangage.equals("en")){
                // English labels sit four places after the Bulgarian ones in stationIDandPosoki;
                // for posokaID 2, English reads index 6 and Bulgarian reads index 2.
                String posokaV = TimeTableActivity.stationIDandPosoki.get(posokaID+4);
                holder.textViewDirW.setText(posokaV);
            }else{
                String posokaV = TimeTableActivity.stationIDandPosoki.get(posokaID);
                holder.textViewDirW.setText(posokaV);}
            holder.textViewTimeE.setText("");
            holder.textViewTimeW.setText(mTimetable.get(position).getT_timetable());

            String posookaVW = TimeTableActivity.stationIDandPosoki.get(posokaID);
            Log.i("vppMessage", " posokaVW: "+posookaVW);
            // Colour is set on every bind so a recycled view never keeps the previous row's
            // colour; in this branch only id 2 can match, since posokaID is below 3.
            if(posokaID == 2 || posokaID == 4){
                holder.textViewDirW.setTextColor(ContextCompat.getColor(mContext,R.color.line1));}
            else{holder.textViewDirW.setTextColor(ContextCompat.getColor(mContext,R.color.line2));}
        }else{
            //for eastern direction
            Drawable id_ic_arrow_r = mContext.getDrawable(R.drawable.ic_arrow_r);
            holder.imageViewLR.setImageDrawable(id_ic_arrow_r);
            if(TimeTableActivity.selectedLangage.equals("en")){
                String posokaV = TimeTableActivity.stationIDandPosoki.get(posokaID+4);
                holder.textViewDirE.setText(posokaV);
            }else{
                String posokaV = TimeTableActivity.stationIDandPosoki.get(posokaID);
                holder.textViewDirE.setText(posokaV);}
            holder.textViewDirW.setText("");
            holder.textViewTimeE.setText(mTimetable.get(position).getT_timetable());
            holder.textViewTimeW.setText("");

            String posookaVE = TimeTableActivity.stationIDandPosoki.get(posokaID);
            Log.i("vppMessage", " posokaVE: "+posookaVE);
            // In this eastern branch only id 4 picks line1; ids 3 and above 4 get line2.
            if(posokaID == 2 || posokaID == 4){
                holder.textViewDirE.setTextColor(ContextCompat.getColor(mContext,R.color.line1));}
            else{holder.textViewDirE.setTextColor(ContextCompat.getColor(mContext,R.color.line2));}
        }
        // A new listener replaces the old one on each bind; it only logs the click.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("vppMessage"," Clicked !!!");
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this throws when RecyclerView asks for the count.
        return mTimetable.size();
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView textViewTimeE;
        TextView textViewTimeW;
        TextView textViewDirE;
        TextView textViewDirW;
        ImageView imageViewLR;

        ConstraintLayout parentLayout;


        public ViewHolder(View itemView)  {
            super(itemView);
            textViewTimeE = itemView.findViewById(R.id.textViewTimeE);
            textViewTimeW = itemView.findViewById(R.id.textViewTimeW);

            textViewDirE = itemView.findViewById(R.id.textViewDirE);
            textViewDirW = itemView.findViewById(R.id.textViewDirW);

            imageViewLR = itemView.findViewById(R.id.imageViewDir);

            parentLayout = itemView.findViewById(R.id.recycleItemlayout);


        }


    }

    /**
     * Index 0 is empty so a direction id from 1 to 4 can index a name directly; the two arrays
     * line up position by position.
     */
    private String[] posoki_bg = new String[]{"","Летище София","Бизнес Парк","Витоша","Витоша"};
    private String[] posoki_en = new String[]{"","Airport Sofia","Business park","Vitosha","Vitosha"};

}
