/*
 * Renders shop goods as list rows with a picture, name, struck-through price, points and an
 * order-status label. The adapter has no rows until updateList hands it a list, which it keeps by
 * reference before calling notifyDataSetChanged. getView reads each row through getItem, which
 * indexes that same list directly.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.ShopGoodsItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

    private List<ShopGoodsItemEntity> dataList;
    private Context context;
    /**
     * Built once per adapter in the constructor: a loading placeholder, one failure image for
     * empty or failed URLs, memory and disk caching, and a zero-length fade.
     */
    private DisplayImageOptions options;
    public ShopListAdapter(Context context){
        this.context = context;
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.shop_loading)
        .showImageForEmptyUri(R.drawable.shop_loading_failed)
        .showImageOnFail(R.drawable.shop_loading_failed).cacheInMemory(true)
        .cacheOnDisk(true).considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(0)).build();
    }

    public void updateList(List<ShopGoodsItemEntity> list){
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero while no list has been supplied, so the list shows nothing before updateList.
        return dataList == null?0:dataList.size();
    }

    @Override
    public ShopGoodsItemEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // View lookups happen only on first inflation; recycled rows reuse them through the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_history_item, parent,false);
            holder = new ViewHolder();
            holder.proImage = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.proName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.proStatu = (TextView)convertView.findViewById(R.id.tv_statu);
            holder.proCloseTime = (TextView)convertView.findViewById(R.id.tv_close_time);
            holder.proPrice = (TextView)convertView.findViewById(R.id.tv_price);
            holder.proIcon = (TextView)convertView.findViewById(R.id.tv_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        ShopGoodsItemEntity item = getItem(position);
        holder.proName.setText(item.getProdName());
        holder.proPrice.setText("￥"+String.valueOf(item.getProdPrice()));
        // The strike-through bit is ORed into the current flags and never cleared, so every
        // recycled row keeps it.
        holder.proPrice.getPaint().setFlags(holder.proPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.proIcon.setText(String.valueOf(item.getSalesJifen()));

        // Statuses 1, 2 and 3 each map to their own string, and any other value, such as 0 or 4,
        // falls to shop_pro_statu0. Every row therefore gets a label, and no stale text survives
        // recycling.
        if(item.getOrderStatus() == 1){
            holder.proStatu.setText(R.string.shop_pro_statu1);
        }else if(item.getOrderStatus() == 2){
            holder.proStatu.setText(R.string.shop_pro_statu2);
        }else if(item.getOrderStatus() == 3){
            holder.proStatu.setText(R.string.shop_pro_statu3);
        }else {
            holder.proStatu.setText(R.string.shop_pro_statu0);
        }

        // The image loads last; the loader shows the placeholder or the cached image on the
        // possibly recycled ImageView.
        ImageLoader.getInstance().displayImage(item.getPictureUrl0(), holder.proImage,options);
        return convertView;
    }

    class ViewHolder{
        ImageView proImage;
        TextView proName,proIcon,proStatu,proCloseTime,proPrice;
    }

}
