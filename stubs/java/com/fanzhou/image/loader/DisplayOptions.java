// Stand-in for the maker's image display options: small real implementation (only the memory cache flag is used).
package com.fanzhou.image.loader;

public class DisplayOptions {

	final boolean cacheInMemory;
	final boolean cacheOnDisk;

	private DisplayOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
	}

	public static class Builder {
		private boolean cacheInMemory;
		private boolean cacheOnDisk;

		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/** Kept for callers; the loader has no disk cache. */
		public Builder cacheOnDisk(boolean cacheOnDisk) {
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		public DisplayOptions build() {
			return new DisplayOptions(this);
		}
	}
}
