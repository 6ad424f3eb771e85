/*
 * Renders shop goods as grid cells showing name, points, a struck-through price, brand, a type
 * badge and a picture. The adapter stays empty until updateGrid installs a list and calls
 * notifyDataSetChanged. Clicks on a cell are routed back through the NoScrollGridView given to the
 * constructor, via performItemClick, so that grid's own item-click listener handles them.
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
import com.branefen.didicarbaby.ui.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ShopGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopGoodsItemEntity> dataList;
    /**
     * Held only so that cell clicks can be re-dispatched as grid item clicks.
     */
    private NoScrollGridView gridView;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.shop_loading)
    .showImageForEmptyUri(R.drawable.shop_loading_failed)
    .showImageOnFail(R.drawable.shop_loading_failed).cacheInMemory(true)
    .cacheOnDisk(true).considerExifParams(true)
    .displayer(new FadeInBitmapDisplayer(0)).build();
    public ShopGridAdapter(Context mContext, NoScrollGridView gridView){
        this.mContext = mContext;
        this.gridView = gridView;
    }

    public void updateGrid(List<ShopGoodsItemEntity> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until updateGrid supplies a non-null list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_goods_item, parent, false);
            holder = new ViewHolder();
            holder.goodsBrand = (TextView) convertView.findViewById(R.id.goods_from);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goodsIcon = (TextView) convertView.findViewById(R.id.goods_icon);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            holder.goodsImageShow = (ImageView) convertView.findViewById(R.id.goods_image_show);
            holder.goodsTypeImage=(ImageView) convertView.findViewById(R.id.goods_type_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Set on every bind, so new and recycled cells share the same pressed-state selector.
        convertView.setBackgroundResource(R.drawable.selector_shop_item_item);

        ShopGoodsItemEntity item = getItem(position);
        holder.goodsName.setText(item.getProdName());
        holder.goodsIcon.setText(String.valueOf(item.getSalesJifen()));
        holder.goodsPrice.setText("￥"+String.valueOf(item.getProdPrice()));
        // ORs the strike-through bit into the existing paint flags. Repeating this on a recycled
        // view leaves the bit set, so the price always shows crossed out.
        holder.goodsPrice.getPaint().setFlags(holder.goodsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.goodsBrand.setText(item.getProdBrand());
        // Visibility is set in both branches because a recycled cell may still carry the previous
        // item's state. An exchType of 2 hides the badge, and any other value shows it.
        if(item.getExchType() == 2){
            holder.goodsTypeImage.setVisibility(View.GONE);
        }else{
            holder.goodsTypeImage.setVisibility(View.VISIBLE);
        }
        // A new listener on each bind captures this call's final position, replacing the one a
        // recycled cell held for an earlier row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClicked(position);
            }
        });
        ImageLoader.getInstance().displayImage(item.getPictureUrl0(), holder.goodsImageShow,options);
        return convertView;
    }

    /**
     * Fires the grid's OnItemClickListener with a null view and id 0, so handlers can rely only on
     * the position.
     */
    private void itemClicked(int position){
        gridView.performItemClick(null, position, 0);
    }

    class ViewHolder{
        ImageView goodsImageShow;
        ImageView goodsTypeImage;
        TextView goodsBrand,goodsName,goodsIcon,goodsPrice;
    }
}
