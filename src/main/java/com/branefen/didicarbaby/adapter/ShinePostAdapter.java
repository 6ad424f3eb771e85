/*
 * Binds a list of ShineItemEntity posts to rows that show a photo, a caption, a time and counts
 * for 赞, 无聊 and shares, and turns taps on those rows into local state changes plus server
 * requests. getView fills a ViewHolder once per inflated row, tags every clickable view with it
 * and stores the current post in it, so the single onClick can dispatch by view id to assist,
 * stamp, sharePic, inform or toDetailPage. The post's hasGood, hasBoring, hasInform, hasShare and
 * loadPhoto flags are the shared state: click handlers set them and getView reads them back when a
 * recycled row is rebound. Server results come back through onSuccess and onFailure, which use
 * informFlag to tell report responses from vote responses.
 */
package com.branefen.didicarbaby.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.animations.AnimationEndCallback;
import com.branefen.didicarbaby.animations.BoringView;
import com.branefen.didicarbaby.animations.GreatView;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Utils;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ShineItemEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.shine.ImageDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * @Description: 晒一晒列表：用户发布的晒图、赞、无聊、举报与分享
 */
public class ShinePostAdapter extends BaseAdapter implements View.OnClickListener, RequestResultCallBack {
	/**
	 * Per-row view cache; the same instance is the tag of the row and of each clickable child, so
	 * onClick can reach both the views and the bound post from whichever view was tapped.
	 */
	class ViewHolder {
		public ImageView ivPhoto;// 图片
		public LinearLayout alph_layout;// 文字说明层（半透明）

		public TextView sContent;// 文字说明

		public ImageView jbImg;// 举报图标
		public TextView sTime;// 时间显示
		public View shareLay;// 分享布局
		public ImageView shareImg;// 分享图标

		public TextView share;// 分享次数
		public View stampLay;// 无聊布局
		public ImageView stampImg;// 无聊图标

		public TextView stamp;// 无聊次数
		public View assistLay;// 赞布局
		public ImageView assistImg;// 赞图标

		public TextView assist;// 赞次数

		public BoringView An_Boring;// 无聊动画。
		public GreatView An_Great;// 赞动画。
		/**
		 * Post currently bound to this row, replaced on every getView so handlers act on the post
		 * on screen; it is null between inflation and the first bind.
		 */
		public ShineItemEntity post;
	}

	private Context context = null;// 上下文对象

	private List<ShineItemEntity> shinePosts = null;// 晒一晒数据

	/**
	 * Reused for every detail-page launch; the same two extras are put each time, so values from
	 * an earlier launch are overwritten.
	 */
	private Intent intent = new Intent();

	// 评论状态
	public static final int COMMENT_CARD_ASSIST = 0;// 表示被赞
	/**
	 * With COMMENT_CARD_ASSIST, these are the scene codes sent by doCommand and compared with
	 * getCurCommentStatus; the report dialog treats a status of -1 as no vote yet.
	 */
	public static final int COMMENT_CARD_STAMP = 1;// 表示被无聊

	public static final int COMMENT_CARD_SHARE = 2;// 分享
	private String tag = "ShinePostAdapter";

	private DisplayImageOptions options;

	/**
	 * Report reasons in dialog order; select sends the chosen index plus one as the reason code.
	 */
	private String[] choices;// 举报选择

	// 分享图片的内容和图标
	private UMSocialService mController;

	/**
	 * Post id of the report dialog being shown, read later by select because that shared listener
	 * has no holder to look at.
	 */
	private String cardId;

	/**
	 * Set just before a report request and cleared by its callback, so onSuccess and onFailure know
	 * a response belongs to a report.
	 */
	private boolean informFlag = false;

	public ShinePostAdapter(Context context, List<ShineItemEntity> posts) {
		this.context = context;
		this.shinePosts = posts;
		// Thumbnails show a loading drawable, fall back to loadfail on an empty URI or an error,
		// are cached in memory and on disk, and start loading 500 ms after the request.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loadfail)
				.showImageOnFail(R.drawable.loadfail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).delayBeforeLoading(500)
				.build();
		// 举报选择
		choices = new String[] {
				context.getResources().getString(
						R.string.popupwindow_btn_salacity_txt),
				context.getResources().getString(
						R.string.popupwindow_btn_mood_txt),
				context.getResources().getString(
						R.string.popupwindow_btn_private_txt) };
	}

	/**
	 * flag 0 replaces the list, as for a fresh load; any other value appends, as for a next page,
	 * which needs the current list to be non-null and mutable.
	 */
	public void refreshData(List<ShineItemEntity> posts, int flag) {
		if (flag == 0) {
			this.shinePosts = posts;
		} else {
			this.shinePosts.addAll(posts);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shinePosts == null ? 0 : shinePosts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the post; code that needs the post must index shinePosts.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views, listeners and tags are set only on inflation; a recycled row reuses them and only
		// the data-dependent part below runs on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shine_post_item, parent, false);

			holder = new ViewHolder();
			// 照片显示
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_user_content);

			holder.alph_layout = (LinearLayout) convertView
					.findViewById(R.id.alph_layout);
			// Alpha 100 of 255 leaves the caption strip about 39% opaque so the photo shows
			// through.
			holder.alph_layout.getBackground().setAlpha(100);

			holder.jbImg = (ImageView) convertView.findViewById(R.id.iv_jb);
			holder.jbImg.setOnClickListener(this);
			holder.sContent = (TextView) convertView
					.findViewById(R.id.tv_shinecontent);
			holder.sTime = (TextView) convertView
					.findViewById(R.id.shine_send_time);
			// 赞
			holder.assistLay = (LinearLayout) convertView
					.findViewById(R.id.assist_lay);
			holder.assistImg = (ImageView) convertView
					.findViewById(R.id.assist_img);
			holder.assist = (TextView) convertView.findViewById(R.id.tv_assist);
			holder.assistLay.setOnClickListener(this);
			// 无聊
			holder.stampLay = (LinearLayout) convertView
					.findViewById(R.id.stamp_lay);
			holder.stampImg = (ImageView) convertView
					.findViewById(R.id.stamp_img);
			holder.stamp = (TextView) convertView.findViewById(R.id.tv_stamp);
			holder.stampLay.setOnClickListener(this);
			// 分享
			holder.shareLay = (LinearLayout) convertView
					.findViewById(R.id.share_lay);
			holder.shareImg = (ImageView) convertView
					.findViewById(R.id.share_img);
			holder.share = (TextView) convertView.findViewById(R.id.tv_share);
			holder.shareLay.setOnClickListener(this);
			// 无聊 赞 说明添加动画
			holder.An_Great = (GreatView) convertView
					.findViewById(R.id.an_great);
			holder.An_Boring = (BoringView) convertView.findViewById(R.id.an_bor);

			// 点击查看图片的大图。
			holder.ivPhoto.setOnClickListener(this);

			// 第一次绑定
			holder.jbImg.setTag(holder);
			// onClick casts the tapped view's tag to ViewHolder, so every view given this adapter
			// as listener must carry the holder as tag.
			holder.assist.setTag(holder);
			holder.stamp.setTag(holder);
			holder.share.setTag(holder);
			holder.ivPhoto.setTag(holder);
			holder.stampLay.setTag(holder);
			holder.assistLay.setTag(holder);
			holder.shareLay.setTag(holder);

			/** 第一次运行加载 **/
			holder.ivPhoto.performClick();
			// The row tag is how the else branch below gets the holder back when the row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (shinePosts != null) {
			final ShineItemEntity post = shinePosts.get(position);
			// Rebinding the post here is what makes a recycled row's buttons act on the new post
			// instead of the previous one.
			holder.post = post;

			// 更新照片
			ImageLoader.getInstance().displayImage(post.smailUrl,
					holder.ivPhoto, options, new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {

						}

						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// A failed load leaves loadPhoto false, so a later tap on the photo
							// retries the load instead of opening the detail page.
							post.loadPhoto = false;
						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// A completed load with an empty URI still counts as not loaded.
							if (!imageUri.equals("")) {
								post.loadPhoto = true;
							} else {
								post.loadPhoto = false;
							}
						}

						public void onLoadingCancelled(String imageUri,
								View view) {
							System.out.println("Cancelled");
						}
					});

			// Prefixing "" turns numbers into text, because setText with an int would be read as a
			// resource id; a null caption shows as the word null.
			holder.sContent.setText("" + post.getContent());
			holder.sTime.setText(post.getSendCardTime());
			// These plain counts are the default; the branches below may overwrite them.
			holder.assist.setText("" + post.getInterestNum());
			holder.stamp.setText("" + post.getBoringNum());
			holder.share.setText("" + post.getShareNum());

			// 根据本地标记更新赞、无聊、举报状态
			if (post != null) {
				// 当前晒状态赞

				if (post.hasGood) {
					holder.stampImg
							.setBackgroundResource(R.drawable.selector_stamp);
					holder.assistImg.setBackgroundResource(R.drawable.ic_assist_pressed);
					// A local like shows the server count plus one: an interest count of 7 is
					// shown as 8.
					holder.assist.setText(""
							+ (post.getInterestNum() + 1));
					holder.assist.setTextColor(context.getResources().getColor(
							R.color.shine_assit));
					holder.stamp.setTextColor(context.getResources().getColor(
							R.color.color_bai));

					// The report icon follows hasInform on its own, whether or not the post has a
					// vote.
					if (post.hasInform) {
						holder.jbImg.setBackgroundResource(R.drawable.ic_inform_pressed);
						holder.jbImg.setEnabled(false);
					} else {
						holder.jbImg.setBackgroundResource(R.drawable.ic_inform_normal);
						holder.jbImg.setEnabled(true);
					}

					// After a 赞 or 无聊 both vote buttons stay disabled, so the row accepts no
					// second vote.
					holder.assistLay.setEnabled(false);
					holder.stampLay.setEnabled(false);
				} else if (post.hasBoring) {
					holder.assistImg.setBackgroundResource(R.drawable.selector_assist);
					holder.stampImg.setBackgroundResource(R.drawable.ic_stamp_pressed);
					holder.stamp.setText(""
							+ (post.getBoringNum() + 1));
					holder.stamp.setTextColor(context.getResources().getColor(
							R.color.shine_stamp));
					holder.assist.setTextColor(context.getResources().getColor(
							R.color.color_bai));
					if (post.hasInform) {
						holder.jbImg.setBackgroundResource(R.drawable.ic_inform_pressed);
						holder.jbImg.setEnabled(false);
					} else {
						holder.jbImg.setBackgroundResource(R.drawable.ic_inform_normal);
						holder.jbImg.setEnabled(true);
					}
					holder.assistLay.setEnabled(false);
					holder.stampLay.setEnabled(false);
				} else if (post.hasInform) {
					// Reported but not voted: voting stays locked, matching what inform did when
					// the report was made.
					holder.jbImg.setBackgroundResource(R.drawable.ic_inform_pressed);
					holder.jbImg.setEnabled(false);
					holder.assistLay.setEnabled(false);
					holder.stampLay.setEnabled(false);
					holder.assistImg.setBackgroundResource(R.drawable.selector_assist);
					holder.stampImg.setBackgroundResource(R.drawable.selector_stamp);
					holder.assist.setTextColor(context.getResources().getColor(R.color.color_bai));
					holder.stamp.setTextColor(context.getResources().getColor(R.color.color_bai));
				} else {
					// Full reset to the unvoted look, needed because a recycled row may still
					// carry another post's pressed state.
					holder.jbImg.setEnabled(true);
					holder.assistLay.setEnabled(true);
					holder.assistImg.setBackgroundResource(R.drawable.selector_assist);
					holder.stampImg
							.setBackgroundResource(R.drawable.selector_stamp);
					holder.jbImg.setBackgroundResource(R.drawable.ic_inform_normal);

					holder.assist.setTextColor(context.getResources().getColor(
							R.color.color_bai));
					holder.stamp.setTextColor(context.getResources().getColor(
							R.color.color_bai));

					holder.stampLay.setEnabled(true);
				}

				// 说明根据缓存数据赋值，用于初始加载赋值。
				if (post.getCurCommentStatus() == COMMENT_CARD_ASSIST) {
					// The cached status overrides the flag-based styling above and shows the count
					// unchanged, so a post with hasGood and status 0 and an interest count of 7
					// shows 7, not 8.
					holder.stampImg
							.setBackgroundResource(R.drawable.selector_stamp);
					holder.assistImg.setBackgroundResource(R.drawable.ic_assist_pressed);
					holder.assist.setText("" + post.getInterestNum());
					holder.assist.setTextColor(context.getResources().getColor(
							R.color.shine_assit));
					holder.stamp.setTextColor(context.getResources().getColor(
							R.color.color_bai));

					if (post.hasInform) {
						// Only the pressed report state is set here; without hasInform the report
						// button keeps what the branch above gave it.
						holder.jbImg.setBackgroundResource(R.drawable.ic_inform_pressed);
						holder.jbImg.setEnabled(false);
					}

					holder.assistLay.setEnabled(false);
					holder.stampLay.setEnabled(false);
				} else if (post.getCurCommentStatus() == COMMENT_CARD_STAMP) {
					holder.assistImg.setBackgroundResource(R.drawable.selector_assist);
					holder.stampImg.setBackgroundResource(R.drawable.ic_stamp_pressed);
					holder.stamp.setText("" + post.getBoringNum());
					holder.stamp.setTextColor(context.getResources().getColor(
							R.color.shine_stamp));
					holder.assist.setTextColor(context.getResources().getColor(
							R.color.color_bai));
					if (post.hasInform) {
						holder.jbImg.setBackgroundResource(R.drawable.ic_inform_pressed);
						holder.jbImg.setEnabled(false);
					}
					holder.assistLay.setEnabled(false);
					holder.stampLay.setEnabled(false);
				}

				// 已分享时分享次数显示分享颜色，否则为白色
				if (post.hasShare) {
					// A shared post keeps the share colour on every rebind, since hasShare is
					// never cleared.
					holder.share.setTextColor(context.getResources().getColor(
							R.color.shine_share));
				} else {
					holder.share.setTextColor(context.getResources().getColor(
							R.color.color_bai));
				}
			}

		}
		return convertView;
	}


	@Override
	public void onClick(View v) {
		// Every action on a row's post needs the network. Without it, only a toast is shown; a row
		// not yet bound to a post (the click at inflation) does nothing.
		if(!Utils.isNetworkConnected(context) && ((ViewHolder) v.getTag()).post != null){
			doToast("网络已断开，请重新连接网络后重试...");
		} else {
			ViewHolder holder = (ViewHolder) v.getTag();
			ShineItemEntity post = holder.post;
			// Dispatch by the tapped view's id; the layouts, not the count text views, carry the
			// listeners for 赞, 无聊 and share.
			if(post != null){
			switch (v.getId()) {
				case R.id.iv_user_content:
					toDetailPage(holder);
					break;
				case R.id.assist_lay:
					assist(holder);
					break;
				case R.id.stamp_lay:
					stamp(holder);
					break;
				case R.id.share_lay:
					sharePic(holder);
					break;
				case R.id.iv_jb:
					inform(holder);
					break;
			}
			}

		}
	}


	// 设置微信、朋友圈、新浪微博、腾讯微博的分享内容
	private void sharePic(ViewHolder holder) {
		ShineItemEntity post = holder.post;
		// The share controller is fetched from the application before each share, then given fresh
		// content for this post.
		initialUM();

		// The share text is a fixed prefix plus the post's caption; the full-size image is used
		// both as picture and as target link.
		String sr = "我正在使用#驾宝#晒一晒广场－晒图分享功能，" + post.getContent();
		UMImage image = new UMImage(context, post.getCardImg());

		String appID = "WEIXIN_APP_ID";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appID);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID);
		// The second handler uses the same app id but is switched to the Moments target.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(sr);
		weixinContent.setTargetUrl(post.getCardImg());
		weixinContent.setShareImage(image);
		mController.setShareMedia(weixinContent);

		// 朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(sr);

		circleMedia.setShareContent(sr);
		circleMedia.setTargetUrl(post.getCardImg());
		circleMedia.setShareImage(image);
		mController.setShareMedia(circleMedia);

		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(sr);
		sina.setTargetUrl(post.getCardImg());
		sina.setShareImage(image);
		mController.setShareMedia(sina);

		TencentWbShareContent tencentweibo = new TencentWbShareContent();
		tencentweibo.setShareContent(sr);
		tencentweibo.setTargetUrl(post.getCardImg());
		tencentweibo.setShareImage(image);
		mController.setShareMedia(tencentweibo);
		// openShare needs an Activity, so the constructor must have been given an Activity as its
		// context or this cast throws.
		mController.openShare((Activity) context, false);
		// The share is counted as soon as the panel opens, whether or not the user finishes
		// sharing.
		share(holder);

	}

	private final void initialUM() {
		mController = DiDiApplication.getUMSocial();
	}

	private void assist(ViewHolder holder) {
		ShineItemEntity post = holder.post;
		// Both vote buttons are disabled before the request so another tap can't send a second
		// vote for this post.
		holder.assistLay.setEnabled(false);
		holder.stampLay.setEnabled(false);

		holder.assistImg.setBackgroundResource(R.drawable.ic_assist_pressed);
		holder.assist.setTextColor(context.getResources().getColor(
				R.color.shine_assit));
		// Only the displayed text gets the +1; the entity's count is left as is, which is why
		// getView adds one again while hasGood is set.
		holder.assist.setText("" + (post.getInterestNum() + 1));
		post.hasGood = true;
		post.hasBoring = false;
		// Voting clears hasInform, so a later rebind shows the report button enabled again.
		post.hasInform = false;

		// 赞动画
		holder.An_Great.setVisibility(View.VISIBLE);
		holder.An_Great.startAnimation();
		holder.An_Great.addAnimationListener(new AnimationEndCallback() {

			@Override
			public void animationEnd() {
				// Hides the overlay once the animation ends so it doesn't cover the row.
				holder.An_Great.setVisibility(View.GONE);
			}
		});
		// The response reaches onSuccess or onFailure with informFlag false, so a success is
		// silent and a failure toasts the server's message.
		doCommand(post.getCardId(), COMMENT_CARD_ASSIST);
	}

	private void stamp(ViewHolder holder) {
		ShineItemEntity post = holder.post;
		holder.assistLay.setEnabled(false);
		holder.stampLay.setEnabled(false);

		holder.stampImg.setBackgroundResource(R.drawable.ic_stamp_pressed);
		holder.stamp.setTextColor(context.getResources().getColor(
				R.color.shine_stamp));
		// Same scheme as assist: the displayed 无聊 count is one higher than the entity's, and the
		// entity is not changed.
		holder.stamp.setText("" + (post.getBoringNum() + 1));

		post.hasInform = false;
		post.hasGood = false;
		post.hasBoring = true;

		//无趣动画
		holder.An_Boring.setVisibility(View.VISIBLE);
		holder.An_Boring.startAnimation();
		holder.An_Boring.addAnimationListener(new AnimationEndCallback() {

			@Override
			public void animationEnd() {
				holder.An_Boring.setVisibility(View.GONE);
			}
		});

		doCommand(post.getCardId(), COMMENT_CARD_STAMP);
	}

	private void inform(final ViewHolder holder) {
		final ShineItemEntity post = holder.post;
		// The report button is locked while the dialog is open; the vote buttons are locked too
		// unless a vote already locked them.
		holder.jbImg.setEnabled(false);
		holder.jbImg.setBackgroundResource(R.drawable.ic_inform_pressed);
		if (!post.hasGood && !post.hasBoring) {
			holder.assistLay.setEnabled(false);
			holder.stampLay.setEnabled(false);
		}

		post.hasInform = true;
		// Stored for select, which sends the report for this post after the user picks a reason.
		cardId = post.getCardId();
		AlertDialog popwindow = new AlertDialog.Builder(context)
				.setItems(choices, select)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// The back key or a tap outside closes the dialog as 关闭 does.
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					}
				})
				.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								switch (arg1) {
								case DialogInterface.BUTTON_POSITIVE:
									holder.jbImg.setEnabled(true);
									holder.jbImg
											.setBackgroundResource(R.drawable.ic_inform_normal);
									// Voting is unlocked again only if the post has no local vote
									// and no cached status (-1); otherwise the buttons stay as the
									// vote left them.
									if (!post.hasGood
											&& !post.hasBoring
											&& post.getCurCommentStatus() == -1) {
										holder.assistLay.setEnabled(true);
										holder.stampLay.setEnabled(true);
									}

									// Only the close path clears the mark; picking a reason
									// dismisses the list without reaching this, so hasInform stays
									// true.
									post.hasInform = false;
									break;
								default:
									break;
								}

							}
						}).create();
		popwindow.show();
	}

	private void share(ViewHolder holder) {
		ShineItemEntity post = holder.post;

		post.hasShare = true;
		// Unlike assist and stamp, share raises the entity's own count, so getView later shows it
		// without any adjustment.
		post.setShareNum(post.getShareNum() + 1);
		holder.share.setTextColor(context.getResources().getColor(
				R.color.shine_share));
		holder.share.setText("" + post.getShareNum());

	}

	private void toDetailPage(ViewHolder holder) {
		ShineItemEntity post = holder.post;
		// loadPhoto is true only after the thumbnail loaded, so the detail page opens only for a
		// photo already shown; otherwise the tap retries the thumbnail with the same listener
		// logic as getView.
		if (post.loadPhoto) {
			// The detail page gets the full image from getCardImg and the caption, while the row
			// itself shows the smailUrl thumbnail.
			intent.putExtra("imagePath", post.getCardImg());
			intent.putExtra("desc", post.getContent());
			intent.setClass(context, ImageDetailActivity.class);
			context.startActivity(intent);
		} else {
			ImageLoader.getInstance().displayImage(post.getSmailUrl(),
					holder.ivPhoto, options, new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {

						}

						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							post.loadPhoto = false;

						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (!imageUri.equals("")) {
								post.loadPhoto = true;
							} else {
								post.loadPhoto = false;
							}
						}

						public void onLoadingCancelled(String imageUri,
								View view) {
							System.out.println("Cancelled");
						}
					});

		}
	}

	/**
	 * Vote request signed with the stored user's session; scene is COMMENT_CARD_ASSIST or
	 * COMMENT_CARD_STAMP.
	 */
	private void doCommand(String cardId, int scene) {
		HttpRequest http = new HttpRequest();
		http.request(context,
				Params.getCommandParam(cardId, scene, UserManager
						.getInstance().getUserData(context).getSessionId()),
				EntityObject.class, this);
	}

	/**
	 * Report request; here scene is the reason code 1 to 3 from select, not a comment status.
	 */
	private void doCommandInform(String cardId, int scene) {
		HttpRequest http = new HttpRequest();
		http.request(context,
				Params.getCommandInformParam(cardId, scene, UserManager
						.getInstance().getUserData(context).getSessionId()),
				EntityObject.class, this);
	}

	DialogInterface.OnClickListener select = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			informFlag = true;
			switch (item) {
			// Reason code is the list index plus one: the second choice sends 2.
			case 0:
				doCommandInform(cardId, 1);
				break;
			case 1:
				doCommandInform(cardId, 2);
				break;
			case 2:
				doCommandInform(cardId, 3);
				break;
			}
		}
	};

	DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {

		}
	};

	@Override
	public void onSuccess(EntityObject result, String json) {
		// Error code 0 means success; only report responses show a toast here, and vote responses
		// pass silently either way.
		if (result.getErrorCode() == 0) {
			if (informFlag) {
				doToast(context.getString(R.string.toast_report_card_success));
				informFlag = false;
			}
		} else {
			if (informFlag) {
				doToast(context.getString(R.string.toast_report_card_failed));
				informFlag = false;
			}
		}
	}

	public void doToast(String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// A failed report shows the report-failed text; any other failed request shows the
		// server's error message.
		if (informFlag) {
			doToast(context.getString(R.string.toast_report_card_failed));
			informFlag = false;
		} else {
			doToast(errorMsg);
		}
	}



}
