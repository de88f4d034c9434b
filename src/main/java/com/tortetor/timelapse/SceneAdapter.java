/*
 * Feeds a list of Scene objects to a list view, one row per scene showing its name, description
 * and preview thumbnail. The list is held by reference, so getCount reflects whatever the list
 * contains at the time it is called. Item ids are simply the positions.
 */
package com.tortetor.timelapse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SceneAdapter extends BaseAdapter {

	private Context context;
	private List<Scene> listScenes;

	public SceneAdapter(Context context, List<Scene> listScenes) {
		this.context = context;
		this.listScenes = listScenes;
	}

	@Override
	public int getCount() {
		return listScenes.size();
	}

	@Override
	public Object getItem(int position) {
		return listScenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Scene entry = listScenes.get(position);

		// Rows are recycled: a view passed in is only refilled, and a new row is inflated from
		// scene_item only when none is given.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.scene_item, null);
		}

		TextView sceneName = (TextView) convertView
				.findViewById(R.id.sceneItemName);
		sceneName.setText(entry.getName());

		TextView sceneDesc = (TextView) convertView
				.findViewById(R.id.sceneItemDesc);
		sceneDesc.setText(entry.getDesc());

		
		ImageView scenePreview = (ImageView) convertView
				.findViewById(R.id.imageSceneItemPreview);
		// The thumbnail comes from the drawable named code + "_preview", for example
		// elysian_preview.
		scenePreview.setImageResource(entry.getThumbnailResource(context));
		return convertView;
	}
}
