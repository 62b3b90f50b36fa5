/*
 * Draws the manager's country list for a ListView: type 1 entries become letter titles and type 2
 * entries become rows showing the name and "+code". The adapter holds the caller's list by
 * reference, so the activity can change that list and call notifyDataSetChanged instead of making
 * a new adapter. Rows keep their view holder in the view tag so it can be reused.
 */
package com.velnenex.ui.activity.user.countrycode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.CommonUtils;
import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.account.R;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The same object that was passed in, not a copy.
     */
    public List<MyCountryCodeModel> countryCodes;

    public CountryCodeAdapter(Activity activity, List<MyCountryCodeModel> countryCodes) {
        this.activity = activity;
        this.countryCodes = countryCodes;
    }

    @Override
    public int getCount() {
        return countryCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return countryCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCodeViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; storing the holder as the tag
        // lets later calls skip the view lookups.
        if (convertView == null) {
            holder = new CountryCodeViewHolder();
            convertView = SkinHelper.getInstance(activity).getLayoutInflater().inflate(R.layout.layout_my_city, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CountryCodeViewHolder) convertView.getTag();
        }

        // The margin is set in both branches because a recycled view keeps the previous row's
        // value; only the first row gets the CommonUtils.getFourDp top gap.
        if(position == 0){
            ((LinearLayout.LayoutParams)holder.tagView.getLayoutParams()).topMargin = CommonUtils.getFourDp(activity);
            holder.tagView.requestLayout();
        }else{
            ((LinearLayout.LayoutParams)holder.tagView.getLayoutParams()).topMargin = 0;
            holder.tagView.requestLayout();
        }

        final MyCountryCodeModel model = countryCodes.get(position);
        // Every sub-view's visibility is set in both branches, because a recycled view may come
        // from the other row type.
        if (model.country_code_type == 1) {
            holder.tagView.setText(model.country_code_zh_name);
            holder.container.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            holder.codeView.setVisibility(View.GONE);
        } else {
            holder.codeView.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.GONE);
            holder.titleView.setText(model.country_code_zh_name);
            holder.codeView.setText("+" + model.country_code);

            // The divider is hidden when the next entry is a title, so the last country of each
            // section has no line. On the last position get(position + 1) throws, and the catch
            // shows the divider. Example: for [A, Angola, Austria, B, Bahrain], Angola shows a
            // line, Austria does not, and Bahrain does.
            try{
                MyCountryCodeModel nextModel = countryCodes.get(position + 1);
                if(nextModel.country_code_type == 1){
                    holder.divider.setVisibility(View.GONE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's sub-views; bindViews must run once on a fresh row before getView reads any
     * field.
     */
    public class CountryCodeViewHolder {

        private RelativeLayout container;
        private TextView titleView;
        private TextView codeView;
        private TextView tagView;
        private View divider;

        public void bindViews(View view) {
            container = (RelativeLayout) view.findViewById(R.id.rl_city);
            codeView = (TextView) view.findViewById(R.id.tv_city_code);
            tagView = (TextView) view.findViewById(R.id.tv_city_tag);
            titleView = (TextView) view.findViewById(R.id.tv_city_title);
            divider = view.findViewById(R.id.line2);
        }
    }
}
