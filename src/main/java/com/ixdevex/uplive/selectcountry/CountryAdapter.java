/*
 * Adapts a list of countries into rows that show the country name and dial code, with the section
 * letter shown on the first row of each section. A section is identified by the character code of
 * the row's section letter, and header items map to -1. getView reuses a ViewHolder taken from the
 * recycled view's tag, and bind uses getSectionForPosition and getPositionForSection to decide the
 * letter header and the trailing margin. SelectCountryView's side bar uses getPositionForSection
 * to jump to a letter.
 */
package com.ixdevex.uplive.selectcountry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * 分类和国家列表适配器
 */
public class CountryAdapter extends ListAdapter<CountryData.Country> implements
        SectionIndexer {

    public CountryAdapter(Context context, List<CountryData.Country> mCountries) {
        super(context, mCountries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A fresh holder inflates select_country_item. Otherwise the holder is taken from the
        // recycled view's tag and reset before binding.
        if (convertView == null) {
            holder = new ViewHolder(R.layout.select_country_item);

        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.recycle();
        }

        holder.bind(position, convertView);

        return holder.getItemView();
    }

    @Override
    public int getSectionForPosition(int position) {
        //根据list位置position获取到section的下标
        CountryData.Country country = items.get(position);

        // The section index is the character code of the first letter, e.g. "B" → 66. Header items
        // return -1.
        return country.isHeader() ? -1 : country.getSectionLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        //算出A-Z中每个section所对应位置position
        if (section == -1) {
            return -1;
        }
        // Linear scan that returns the first item whose letter code equals the section. It returns
        // -1 when none matches or the first match is a header. bind calls this twice per row, so
        // each bind costs O(n).
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getSectionLetter().charAt(0) == section) {
                return items.get(i).isHeader() ? -1 : i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    class ViewHolder extends BaseViewHolder {

        private TextView sectionHeaderView;
        private TextView countryNameView;
        private TextView countryCodeView;
        private View sectionBodyView;
        private View sectionMarginView;

        public ViewHolder(int layoutId) {
            super(layoutId);
        }

        @Override
        public void findViews() {
            sectionHeaderView = (TextView) itemView.findViewById(R.id.sectionHeaderTV);
            countryNameView = (TextView) itemView.findViewById(R.id.countryNameTV);
            countryCodeView = (TextView) itemView.findViewById(R.id.countryCodeTV);
            sectionBodyView = itemView.findViewById(R.id.sectionBodyRL);
            sectionMarginView = itemView.findViewById(R.id.sectionMargin);
        }

        @Override
        public void recycle() {
        }

        @Override
        public void bind(int position, View convertView) {
            final CountryData.Country country = items.get(position);
            if (country != null) {
                int section = getSectionForPosition(position);  //当前位置所在的section的下标

                // The letter header shows only on a section's first row, e.g. rows Afghanistan(0),
                // Albania(1), Bahamas(2) show "A" at 0 and "B" at 2.
                if (position == getPositionForSection(section)) {
                    sectionHeaderView.setVisibility(View.VISIBLE);
                    sectionHeaderView.setText(country.getSectionLetter());
                } else {
                    sectionHeaderView.setVisibility(View.GONE);
                }

                // The margin shows under a row whose successor starts a new section and under the
                // last row. In the example above, row 1 gets a margin because row 2 begins "B".
                if (position < getCount() - 1) { //不是最后一行
                    sectionMarginView.setVisibility(View.GONE);

                    int nextSection = getSectionForPosition(position + 1); //下一个item所属的section

                    if (position + 1 == getPositionForSection(nextSection)) { //如果本行是某一section的最后一行（不是最后一个section），则显示分隔线空行
                        sectionMarginView.setVisibility(View.VISIBLE);
                    }
                } else {
                    sectionMarginView.setVisibility(View.VISIBLE);
                }

                // The dial code is shown with a leading "+".
                countryCodeView.setText("+" + country.getDialCode()); //显示区号
                countryNameView.setText(country.getName());
            }
        }
    }
}
