/*
 * Shows car series sorted by the pinyin of their names, with a letter header on the first row of
 * each initial. update copies the names into nickName, sorts them with PinyinComparator and
 * rebuilds list in that order. getView and getPositionForSection read only nickName, so rows show
 * no names and lookups return -1 until update has run. converterToFirstSpell turns each name into
 * initials for the headers and section lookups.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.CarSeriesData;
import com.branefen.didicarbaby.ui.widget.PinyinComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CarSeriesListAdapter extends BaseAdapter implements
		SectionIndexer {
    public final String TAG = "CarSeriesListAdapter";
	List<CarSeriesData> list;
	private Context context;

	private String[] nickName = null;

	public CarSeriesListAdapter(Context context, List<CarSeriesData> mList) {
		super();
		this.context = context;
		this.list = mList;
	}
	
	public void update(List<CarSeriesData> mList) {
        nickName = new String[mList.size()];
        this.list = mList;
        for (int i = 0; i < mList.size(); i++) {
            nickName[i] = mList.get(i).getCarseries();
        }
        // Sorting the names first and then matching them back gives the rows their order; nickName
        // and the rebuilt list end with equal length and order.
        Arrays.sort(nickName, new PinyinComparator());
        List<CarSeriesData> tempList = new ArrayList<CarSeriesData>();
        for (int i = 0; i < nickName.length; i++) {
            
            for (int j = 0; j < list.size(); j++) {
                if (nickName[i].equals(list.get(j).getCarseries())) {
                    // Each series is taken once, so two series of one name give two rows.
                    CarSeriesData csd = list.remove(j);
                    tempList.add(csd);
                    break;
                }
            }
        }
        // Every matched series has been removed from the list passed to update, and clear empties
        // what remains, so the caller's list ends up empty while the adapter keeps tempList.
        list.clear();
        list = tempList;
        notifyDataSetChanged();
    }
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderCarSeriesView holder = null;
		
		if (convertView != null) {
			holder = (HolderCarSeriesView) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.activity_brand_car_list_item, null);
			holder = new HolderCarSeriesView();
			holder.tvCatalog = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_car_brand);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_car_brand);
			
			convertView.setTag(holder);
		}
		// Before update runs, nickName is null, and rows show neither a header nor a name.
		if (this.nickName != null && this.nickName.length > 0) {
		    String nickName = this.nickName[position];
	        // The header letter is the first initial; a name whose initials are empty makes
	        // substring throw, so each name needs at least one character that yields a letter.
	        String catalog = converterToFirstSpell(nickName).substring(0, 1);
	        if (position == 0) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog.toUpperCase());
            } else {
                String lastCatalog = converterToFirstSpell(this.nickName[position - 1]).substring(0, 1);
                // The header is hidden when this initial equals the previous row's, ignoring case;
                // for example rows 宝马, 奔驰, 大众 show B, nothing, D.
                if (catalog.equalsIgnoreCase(lastCatalog)) {
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(catalog.toUpperCase());
                }
            }
	        holder.tvName.setText(this.nickName[position]);
		}
		return convertView;
	}

	static class HolderCarSeriesView {

		TextView tvCatalog;
		ImageView ivAvatar;
		TextView tvName;
	}

	/**
	 * A char above 128 becomes the first letter of its first uppercase, toneless pinyin reading
	 * and is dropped when pinyin4j gives none; other chars are kept as they are, so 宝马X5 gives
	 * BMX5.
	 */
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] ss = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (ss != null) {
						pinyinName += ss[0].charAt(0);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(final int section) {
		if (this.nickName != null) {
            for (int i = 0; i < this.nickName.length; i++) {
                String l = converterToFirstSpell(this.nickName[i]).substring(0, 1);
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

}
