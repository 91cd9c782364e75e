/*
 * Caches the views of a profile statistics row: three stat texts, four dividers and five more stat
 * texts, all looked up once when the holder is created. The lookup order has no effect, since each
 * line reads only its own id. A field is null when the inflated layout lacks that id.
 */
package ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class ProfileStatsViewHolder extends RecyclerView.ViewHolder {
    public TextView statOne;
    public TextView statTwo;
    public TextView statThree;
    public View statOneDivider;
    public View statTwoDivider;
    public View statThreeDivider;
    public View statFourDivider;
    public TextView statFourText;
    public TextView statFiveText;
    public TextView statSixText;
    public TextView statSevenText;
    public TextView statEightText;


    public ProfileStatsViewHolder(View view) {
        super(view);

        statOne = view.findViewById(R.id.stat_one);
        statTwo = view.findViewById(R.id.stat_two);
        statThree = view.findViewById(R.id.stat_three);
        statOneDivider = view.findViewById(R.id.stat_one_divider);
        // The txt_stat_* ids feed statFourText to statEightText, separate from the stat_one to
        // stat_three texts.
        statFourText = view.findViewById(R.id.txt_stat_four);
        statTwoDivider = view.findViewById(R.id.stat_two_divider);
        statFiveText = view.findViewById(R.id.txt_stat_five);
        statThreeDivider = view.findViewById(R.id.stat_three_divider);
        statFourDivider = view.findViewById(R.id.stat_four_divider);
        statSixText = view.findViewById(R.id.txt_stat_six);
        statSevenText = view.findViewById(R.id.txt_stat_seven);
        statEightText = view.findViewById(R.id.txt_stat_eight);
    }
}
