package com.obdenix.xxuntong.widget;

/**
 * Asks the chart to redraw from a worker thread, after it is built and after a fling.
 */
class LineRunner implements Runnable {

	private final LineView lineView;

	LineRunner(LineView lineView) {
		this.lineView = lineView;
	}

	@Override
	public void run() {
		// postInvalidate may be called off the UI thread, which invalidate may not.
		lineView.postInvalidate();
	}
}
