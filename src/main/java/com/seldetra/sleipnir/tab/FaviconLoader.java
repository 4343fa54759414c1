/*
 * Reads a tab's saved favicon as a Callable, so the work can run off the UI thread. It loads the
 * object stored in the file named favicon, inside the directory returned by the tab controller's
 * owner, and decodes it into a Bitmap when that object is a byte array. The result is null when
 * nothing decodes, and for kind 0 also when the tab has no view holder.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.Callable;

import app.util2.CommonUtils;

public final class FaviconLoader implements Callable {
	/**
	 * Selects the branch in call(): 0 reads the file only when the tab has a view holder, and
	 * every other value reads it unconditionally.
	 */
	public final int kind;
	public final Tab tab;

	public FaviconLoader(Tab tab, int type) {
		kind = type;
		this.tab = tab;
	}

	@Override
	public final Object call() {
		final Tab tab = this.tab;
		Bitmap bitmap = null;

		switch (kind) {

		case 0: {
			switch (kind) {

			case 0: {
				TabProgressController tabTarget = tab.viewHolder;
				if (tabTarget != null) {
					final WebViewHolder target = tab.controller;
					// getClass() only forces a NullPointerException when the tab has no
					// controller, before the file path is built.
					target.getClass();

					final File file = new File(target.owner.getFile(), "favicon");
					final Object result = CommonUtils.readObjectFromFile(file);
					// Any stored value that is not a byte array leaves bitmap null.
					if (result instanceof byte[]) {
						bitmap = CommonUtils.decodeBitmap((byte[]) result);
					}
				} }break;

			default: {
				final WebViewHolder target = tab.controller;
				target.getClass();

				final File file = new File(target.owner.getFile(), "favicon");
				final Object result = CommonUtils.readObjectFromFile(file);
				if (result instanceof byte[]) {
					bitmap = CommonUtils.decodeBitmap((byte[]) result);
				} }break;

			}
		}break;

		default: {
			switch (kind) {

			case 0: {
				TabProgressController tabTarget = tab.viewHolder;
				if (tabTarget != null) {
					final WebViewHolder target = tab.controller;
					target.getClass();

					final File file = new File(target.owner.getFile(), "favicon");
					final Object result = CommonUtils.readObjectFromFile(file);
					if (result instanceof byte[]) {
						bitmap = CommonUtils.decodeBitmap((byte[]) result);
					}
				} }break;

			default: {
				{
					final WebViewHolder target = tab.controller;
					target.getClass();

					final File file = new File(target.owner.getFile(), "favicon");
					final Object result = CommonUtils.readObjectFromFile(file);
					if (result instanceof byte[]) {
						bitmap = CommonUtils.decodeBitmap((byte[]) result);
					}
				} }break;

			}
		}
	}
		return bitmap;
	}
}
