package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.LRUObject;

import java.awt.Dimension;

/**
 * The class implements the Tile behavior of an ImageServer. Once the object
 * is instantiated, the object maintains a reference to a BaseServerImage - the
 * proposedImage - which is also its initial image. Upon a call to run() the
 * image is retrieved by the ImageServer of the cache.
 */
class ServerImageTile implements Tile, LRUObject, Runnable {
	private BaseServerImage proposedImage;

	private ServerImage image;

	private BaseCache cache;

	private boolean deprecated = false;	

	ServerImageTile(BaseCache aCache, SubLayerSnapshot snapshot,
			Envelope envelope, Dimension size) {
		cache = aCache;
		proposedImage = new BaseServerImage(snapshot, envelope, size);
		// The image starts as the proposed image. setImage may replace it, while proposedImage
		// stays the same object.
		image = proposedImage;
	}

	public ServerImage getProposedImage() {
		return proposedImage;
	}

	public ServerImage getImage() {
		return image;
	}

	public void setImage(ServerImage aImage) {
		if (aImage == null) {
			throw new IllegalArgumentException();
		}
		image = aImage;

	}

	/**
	 * Invoked when the Runnable is treated by a Consumer. Retrieves the image -
	 * the proposed image.
	 * 
	 * The image is retrieved from the ImageServer. Unless this tile has been
	 * deprecated, it is then stored in the LRU cache.
	 * 
	 */
	public void run() {
		try {
			cache.getImageServer().retrieve(this);

			// A tile deprecated while retrieving is not put into the LRU cache.
			synchronized (this) {
				if (false == deprecated) {
					cache.getLruCache().put(this);
				}
			}

		} catch (Exception ex) {
			// Any failure deprecates the tile, flushing its images and removing it from the cache.
			deprecate();
		}
	}

	/**
	 * Invoked when the Runnable is not appropriate anymore.
	 */
	public void cancel() {
		deprecate();
	}

	/**
	 * Whether or not this LRUObject should be deprecated if necessary. LRUCache
	 * attempts to deprecate an LRUObject by calling deprecate().
	 * 
	 */
	public boolean isDeprecatable() {
		return true;
	}

	/**
	 * Asks this LRUObject to deprecate itself. Flushes the images and removes
	 * this tile from the cache.
	 * 
	 */
	public synchronized void deprecate() {
		// The flag makes deprecate run only once, whether it is called from cancel, from the LRU
		// cache or after a failed run.
		if (!deprecated) {

			proposedImage.flush();

			// When setImage has not replaced the image, this check avoids flushing the same object
			// twice.
			if (proposedImage != image) {
				image.flush();
			}

			cache.remove(this);
			deprecated = true;
		}
	}

}
