/*
 * Adapter that shows a tree as a flat, indented list of TreeElement rows. mfilelistCache holds
 * every known element in tree order, with each node's descendants directly after it at higher
 * levels; mfilelist is the subset whose hidden flag is false, and it is what the list displays.
 * Tapping a row's icon or image collapses or expands that node by flipping the hidden flags of its
 * descendants in the cache, then rebuilding mfilelist from it. A node whose children are not yet
 * loaded fetches them from findUrl plus its id in an AsyncTask. The task inserts the children into
 * the cache and into jsonResult's form data, then posts a refresh back through a Handler.
 */
package com.bralevex.mobile.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.global.json.TreeElement;
import com.bralevex.mobile.utils.AsyncLoadImageUtil;
import com.bralevex.mobile.utils.AsyncLoadImageUtil.ImageCallback;
import com.bralevex.mobile.utils.CheckUtils;
import com.bralevex.mobile.utils.HttpClients;
import com.bralevex.mobile.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 树适配器
 */

public class TreeViewAdapter extends ArrayAdapter {

	private Context myContext;
	private LayoutInflater mInflater;
	/**
	 * Visible rows only, rebuilt from mfilelistCache after every toggle; getCount, getItem and
	 * getView all index into this list.
	 */
	private List<TreeElement> mfilelist;
	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;
	private int textViewResourceId;
	/**
	 * Full ordered element list including hidden rows; click handling searches and edits this
	 * list, not the visible one.
	 */
	private List<TreeElement> mfilelistCache;
	/**
	 * Its form data list receives each loaded child at the same index used for the cache insert.
	 */
	private JsonResult jsonResult;
	private String findUrl;
	private AsyncLoadImageUtil imageLoader;

	public TreeViewAdapter(Context context, int textViewResourceId,
			List objects, JsonResult jsonResult, String findUrl) {
		super(context, textViewResourceId, objects);
		this.textViewResourceId = textViewResourceId;
		imageLoader = new AsyncLoadImageUtil(context);
		myContext = context;
		mInflater = LayoutInflater.from(context);
		mfilelist = objects;
		this.jsonResult = jsonResult;
		this.findUrl = findUrl;

		// Plus marks a collapsed parent, minus an expanded one.
		mIconCollapse = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.plus);
		mIconExpand = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.minus);

		mfilelistCache = new ArrayList<TreeElement>();
		mfilelistCache.addAll(mfilelist);
	}

	@Override
	public int getCount() {
		return mfilelist.size();
	}

	@Override
	public Object getItem(int position) {
		return mfilelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the index of the first visible row whose id matches; when none matches it returns 0,
	 * the same as a match on the first row.
	 */
	private int getCurRow(String id) {
		int currentRow = 0;
		for (int i = 0; i < mfilelist.size(); i++) {
			TreeElement treeElement = mfilelist.get(i);
			if (treeElement.getId().equals(id)) {
				currentRow = i;
				break;
			}
		}
		return currentRow;
	}

	/**
	 * Replaces the visible list and appends its elements to the cache without clearing it, so
	 * earlier cache entries stay in place.
	 */
	public void notifyDataSetChangedTreeByList(List objects) {
		mfilelist = objects;
		mfilelistCache.addAll(mfilelist);
		notifyDataSetChanged();
	}

	/**
	 * The position argument is ignored; the call only refreshes the list.
	 */
	public void notifyDataSetChangedTree(int pos) {
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		convertView = mInflater.inflate(textViewResourceId, null);

		final ViewHolder holder = new ViewHolder();
		holder.text = (TextView) convertView.findViewById(R.id.text);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.refId = (TextView) convertView.findViewById(R.id.refId);
		convertView.setTag(holder);
		final ImageView imgView = holder.img;
		String imgUrl = mfilelist.get(position).iconImg;
		if (imgUrl == null || imgUrl.trim().length() == 0) {
			imgView.setVisibility(View.GONE);
		} else {
			imgView.setVisibility(View.VISIBLE);
		}
		// When no drawable is returned at once, the loading placeholder shows until the callback
		// supplies a non-null drawable.
		Drawable img = imageLoader.loadDrawable(
				mfilelist.get(position).iconImg, new ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							imgView.setImageDrawable(imageDrawable);
						}
					}
				});
		if (img == null) {
			imgView.setImageResource(R.drawable.loading);
		} else {
			imgView.setImageDrawable(img);
		}
		int level = mfilelist.get(position).getLevel();
		// Indents by 25 pixels per level, so a level 2 row gets a left padding of 50.
		holder.icon.setPadding(25 * level, holder.icon.getPaddingTop(), 0,
				holder.icon.getPaddingBottom());
		holder.text.setText(mfilelist.get(position).getOutlineTitle());
		holder.refId.setText(mfilelist.get(position).getId());

		if (mfilelist.get(position).isMhasChild()
				&& !mfilelist.get(position).isExpanded()) {
			holder.icon.setImageBitmap(mIconCollapse);
		} else if (mfilelist.get(position).isMhasChild()
				&& mfilelist.get(position).isExpanded()) {
			holder.icon.setImageBitmap(mIconExpand);
		} else if (!mfilelist.get(position).isMhasChild()) {
			// Leaves keep an invisible icon so that it still takes up space and their text lines
			// up with sibling parents.
			holder.icon.setImageBitmap(mIconCollapse);
			holder.icon.setVisibility(View.INVISIBLE);
		}

		// The row id is captured as text so that the listener can find the element in the cache
		// later.
		final String rowId = holder.refId.getText() + "";
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				TreeElement clickedElement = null;
				String chkId = null;
				int addIdx = 0;

				// Linear search of the cache for the tapped id; addIdx keeps its cache position
				// for inserting children.
				int i = 0;
				while (i < mfilelistCache.size()) {
					TreeElement treeElement = mfilelistCache.get(i);
					if (treeElement.getId().equals(rowId)) {
						clickedElement = mfilelistCache.get(i);
						chkId = clickedElement.getId();
						addIdx = i;
						break;
					}
					i++;
				}
				if (clickedElement.isMhasChild()) {
					int idx = 0;
					if (clickedElement.isExpanded()) {
						clickedElement.setExpanded(false);
						// Collapse walks forward from the clicked node and hides every later row
						// until one at the same or a shallower level ends the subtree; idx counts
						// down for each newly hidden row.
						int chckLevel = -1;
						for (i = 0; i < mfilelistCache.size(); i++) {
							TreeElement treeElement = mfilelistCache.get(i);
							if (chkId.equals(treeElement.getId())) {
								chckLevel = treeElement.getLevel();
							} else if (chckLevel != -1) {
								if (chckLevel >= treeElement.getLevel()) {
									break;
								}
								if (!treeElement.hidden) {
									treeElement.hidden = true;
									idx--;
								}
							}
						}
					} else {
						clickedElement.setExpanded(true);
						if (clickedElement.isload) {
							int chckLevel = -1;
							// preMap maps a level to whether the rows below it may show. A row is
							// revealed only if the entry for level-1 is true, and a hidden or
							// collapsed row records false for its own level. For example, clicked
							// node at level 0 and a collapsed child at level 1 gives {0:true,
							// 1:false}, so a level 2 grandchild stays hidden.
							HashMap<Integer, Boolean> preMap = new HashMap<Integer, Boolean>();
							for (i = 0; i < mfilelistCache.size(); i++) {
								TreeElement treeElement = mfilelistCache.get(i);
								if (chkId.equals(treeElement.getId())) {
									chckLevel = treeElement.getLevel();
									preMap.put(treeElement.getLevel(),
											treeElement.isExpanded());
								} else if (chckLevel != -1) {
									if (chckLevel >= treeElement.getLevel()) {
										break;
									}
									boolean preExpanded = preMap
											.get(treeElement.getLevel() - 1);
									if (preExpanded) {
										treeElement.hidden = false;
										idx++;
									}
									if (!preExpanded)
										preMap.put(treeElement.getLevel(),
												false);
									else {
										preMap.put(treeElement.getLevel(),
												treeElement.isExpanded());
									}
								}
							}
						} else {
							// 子节点尚未加载，异步从服务器获取
							final int addIdxFinal = addIdx + 1;
							final int idxFinal = idx;
							final int nextLevel = clickedElement.getLevel() + 1;
							final String childUrl = findUrl
									+ clickedElement.getId();
							final String parentId = clickedElement.getId();
							final TreeElement clickedElementFinal = clickedElement;
							final Handler handler = new Handler();
							final Runnable mUpdateResults = new Runnable() {
								public void run() {
									notifyDataSetChangedTree(idxFinal);
								}
							};

							class WSAsyncTask extends AsyncTask {
								ProgressDialog dialog;

								protected void onPreExecute() {
									dialog = ProgressDialog.show(myContext,
											"", "正在加载 …请稍等 …", true, false);
								}

								protected Object doInBackground(Object... params) {

									String jsonStr = new HttpClients(
											(Activity) myContext).doGet(
											childUrl,clickedElementFinal.getExtension());
									JsonResult jsonResultUpdate = JsonUtil
											.formatJson(jsonStr);
									if (jsonResultUpdate.getFormData() != null
											&& jsonResultUpdate.getFormData()
													.size() > 0) {
										int childIdx = addIdxFinal;
										for (FormData formData : jsonResultUpdate
												.getFormData()) {

											// Each child is inserted at consecutive indices in
											// both the cache and jsonResult, so both keep the
											// server's order.
											TreeElement newTreeElement = new TreeElement(
													formData.getRefId(),
													formData.getSubject(),
													false, true, parentId,
													nextLevel, false);
											newTreeElement.iconImg = CheckUtils
													.nullToString(formData
															.getExpansion()
															.get("iconUrl"));
											mfilelistCache.add(childIdx,
													newTreeElement);
											newTreeElement
													.setExtension(formData
															.getExpansion());

											jsonResult
													.getFormData()
													.add(childIdx++, formData);
										}
									} else {
										// An empty response turns the node into a leaf, so its
										// icon becomes invisible on the next render.
										clickedElementFinal
												.setMhasChild(false);
									}
									// Marking the node loaded sends later expands down the local
									// branch instead of refetching.
									clickedElementFinal.isload = true;

									List<TreeElement> newList = new ArrayList<TreeElement>();
									for (TreeElement treeElement : mfilelistCache) {
										if (!treeElement.hidden) {
											newList.add(treeElement);
										}
									}
									mfilelist = newList;
									// Runs off the main thread, so the refresh is posted through a
									// Handler created in the click listener.
									handler.post(mUpdateResults);
									dialog.dismiss();

									return null;
								}
							}
							new WSAsyncTask().execute();
							// Returning skips the synchronous rebuild below; the task rebuilds
							// mfilelist itself.
							return;
						}
					}
					// Rebuilds the visible list from the cache after a collapse or a local expand.
					List<TreeElement> newList = new ArrayList<TreeElement>();
					for (TreeElement treeElement : mfilelistCache) {
						if (!treeElement.hidden) {
							newList.add(treeElement);
						}
					}
					mfilelist = newList;
					notifyDataSetChangedTree(idx);
				}
			}
		};

		// Only the image and the expander icon toggle the node; the title text has no listener.
		holder.img.setOnClickListener(click);
		holder.icon.setOnClickListener(click);
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
		ImageView img;
		TextView refId;

	}
}
