/*
 * Keeps one shared registry of ImageLoader instances and empties their memory caches once a
 * minute. init builds a HeartBeatGenerator driven by the inner Cleaner, whose beat calls
 * cleanAllCache. startManager and stopManager then start and stop that generator, so init must run
 * before either. Loaders join and leave the list through AddLoader and RemoveLoader.
 */
package com.example.youthmedia_a12.core.tools.ImageLoader;

import android.content.Context;

import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderManger {
	private List<ImageLoader> imageLoaders;
	private static ImageLoaderManger manger = null;
	private Context context;
	private int count = 0;
	private HeartBeatGenerator heartBeatGenerator;

	/**
	 * Only the first call's Context is stored; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static ImageLoaderManger getManger(Context context) {
		if (manger == null) {
			manger = new ImageLoaderManger(context);
		}
		return manger;
	}

	private ImageLoaderManger(Context context) {
		this.context = context;
		imageLoaders = new ArrayList<ImageLoader>();
	}

	public void AddLoader(ImageLoader imageLoader) {
		imageLoaders.add(imageLoader);
	}

	public void RemoveLoader(ImageLoader imageLoader) {
		// Matches by reference, so only the first identical instance is removed and an equal but
		// distinct loader stays.
		for (int i = 0; i < imageLoaders.size(); i++) {
			if (imageLoaders.get(i) == imageLoader) {
				imageLoaders.remove(i);
				break;
			}
		}
	}

	public void init() {
		Cleaner cleaner = new Cleaner();
		heartBeatGenerator = new HeartBeatGenerator(cleaner, 60 * 1000,
				60 * 1000);
	}

	public void startManager() {
		heartBeatGenerator.startBeat();
	}

	public void stopManager() {
		heartBeatGenerator.stopBeat();
	}

	public void cleanAllCache() {
		for (int i = 0; i < imageLoaders.size(); i++) {
			// A failure in one loader is printed and the loop moves on to the next.
			try {
				imageLoaders.get(i).clearMemoryCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class Cleaner implements BeatAble {

		@Override
		public boolean isStillBeat() {
			// Always true, so the cleaner never asks the heartbeat to stop by itself.
			return true;
		}

		@Override
		public void beat() {

			cleanAllCache();

		}
	}
}
