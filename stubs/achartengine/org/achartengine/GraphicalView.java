/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.renderer.DefaultRenderer;

/**
 * A plain view keeping the chart's dataset and renderer.
 */
public class GraphicalView extends View {

	private final Object dataset;
	private final DefaultRenderer renderer;

	public GraphicalView(Context context, Object dataset, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public Object getDataset() {
		return dataset;
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}
}
