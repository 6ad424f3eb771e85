/*
 * Keeps collected statistics records in one SharedPreferences entry as the JSON of a
 * GSCSaveEntity, which holds a tag and a content buffer. setGSCData appends a timing record to the
 * content, using "|" as the separator while the tag is 1. It starts fresh content otherwise.
 * getGSCDatas exposes the content only while the tag is 1, and setGSCUpdateOK sets it to 0.
 * GSCCleaningData wipes the preferences file. These are static methods keyed by a Context, and the
 * instance field is not read by any of them.
 */
package com.branefen.didicarbaby.gsc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.branefen.didicarbaby.gsc.entity.GSCSaveEntity;
import com.branefen.didicarbaby.gsc.entity.GSCSaveEntityItem;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogFileUtil  {

	
	private Context context;
	/**
	 * Used both as the preferences file name and as the key of the single JSON entry inside it.
	 */
	private static String GSC_SAVE_PATH = "GSC_SAVE_PATH";

	public LogFileUtil(Context context) {
		this.context = context;
	}

	/**
	 * 保存采集数据,JSON格式
	 * 
	 * @param context
	 * @param gsc
	 */
	public static void saveGSCData(Context context, GSCSaveEntity gsc) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(GSC_SAVE_PATH,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			if (gsc != null) {
				String json = new Gson().toJson(gsc);
				ed.putString(GSC_SAVE_PATH, json);
			} else {
				// A null entity is stored as an empty string, which getGSCData then reads back as
				// null.
				ed.putString(GSC_SAVE_PATH, "");
			}
			ed.commit();
		}
	}

	/**
	 * 获取采集记录
	 * 
	 * @param context
	 * @return
	 */
	public static GSCSaveEntity getGSCData(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(GSC_SAVE_PATH,
					Context.MODE_PRIVATE);
			String json = sp.getString(GSC_SAVE_PATH, "");
			// An absent or empty entry yields null rather than an empty entity.
			if (json != null && !json.equals(""))
				return new Gson().fromJson(json, GSCSaveEntity.class);
		}
		return null;
	}

	/**
	 * 清空采集记录
	 * 
	 * @param context
	 */
	public static void GSCCleaningData(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(GSC_SAVE_PATH,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			// clear removes every key in this preferences file, not just the JSON entry, so the
			// tag is gone too.
			ed.clear().commit();
		}
	}

	// --------------------应用相关的收集和删除
	/**
	 * 
	 * 使用gsc采集 本地数据
	 * 
	 */
	public static synchronized String setGSCData(Context context, String time) {
		// 去当前时间,
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		// Minute precision, so records made within the same minute carry the same t value.
		String dateString = formatter.format(new Date());
		// 先获取，字符串，再判断
		GSCSaveEntity entity = getGSCData(context);
		StringBuffer data=new StringBuffer();
		// With tag 1, the new record is appended after "|"; for example, content "X" plus record R
		// becomes "X|R". Otherwise any idle content is dropped and R becomes the whole content.
		if (entity != null && entity.getTag() == 1) {
			// 拼接字符串
			data.append(entity.getContent());
			data.append("|ec=0&cp=client-mobile-android&pp=stat-client-mobile-android-index");
			data.append("&e="+time);
			data.append("&t="+dateString);
			//向entity对象里赋值
			entity.setContent(data);
		} else {
			if(entity == null){
				//创建entity存入，
				entity=new GSCSaveEntity();
			}
			//index
			//拼接字符串
			data.append("ec=0&cp=client-mobile-android&pp=stat-client-mobile-android-index");
			data.append("&e="+time);
			data.append("&t="+dateString);
			
			//设置缓存标记(0->空,1->使用)
			entity.setTag(1);
			entity.setContent(data);
		}
		saveGSCData(context, entity);
		// Returns the whole accumulated content, not just the record added by this call.
		return data.toString();
	}

	/**
	 * 使用gsc采集方法，获取整体字符串
	 * @param context
	 * @return
	 */
	public static String getGSCDatas(Context context) {

		GSCSaveEntity entity = getGSCData(context);
		if (entity != null && entity.getTag() == 1) {
			// 判断是否是 使用状态

			// 拼接字符串
			return entity.getContent().toString();
		} else {
			return null;
		}
	}
	
	
	/**
	 * 拼接列表中各项的内容
	 * @return
	 */
	public static String getGSCDataString(List<GSCSaveEntityItem> list) {
		StringBuffer sr = new StringBuffer();
		// Items are joined with no separator, and an empty list gives "".
		for (int i = 0; i < list.size(); i++) {
			sr.append(list.get(i).getContent().toString());
		}
		return sr.toString();
	}

	/**
	 * 使用状态修改
	 * 
	 * @param context
	 */
	public static void setGSCUpdateOK(Context context) {
		GSCSaveEntity entity = getGSCData(context);
		if (entity != null && entity.getTag() == 1) {
			// 判断是另一个地方是否是-》使用状态
			
			//修改标志位，待使用--》闲置
			entity.setTag(0);
		}
		// Saves even when entity is null, which writes an empty entry.
		saveGSCData(context, entity);
	}
	// --------------------应用相关的收集和删除
	
	
}
