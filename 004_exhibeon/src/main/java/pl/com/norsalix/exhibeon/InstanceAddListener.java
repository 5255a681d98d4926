/*
 * Takes notices of added files and feeds the matching instances into the owning ContentItem, then
 * marks it changed, notifies observers and refreshes its thumbnails or frames. onAddFile looks up
 * one instance by study, series and instance ID; onAddFiles adds a ready list.
 * ContentItem.flowState is read once per call, and only when it is zero do logging, latch counting
 * and batched refreshes happen.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.listeners.AddFileListener;

/**
 * Listener for instances added.
 */
class InstanceAddListener implements AddFileListener {

	    final ContentItem owner;

		CountDownLatch latch;

		/**
		 * Set after the first missing-instance notice, so a warning for a missing instance is
		 * logged at most once.
		 */
		private boolean warned;

		private String label;

		/**
		 * Frames added since the last refresh; only grows in frames mode and is reset whenever a
		 * refresh runs.
		 */
		private int framesAdded;

		private static final String[] texts = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
		};

		public InstanceAddListener(ContentItem owner, CountDownLatch latch) {
			this.owner = owner;
			this.latch = null;
			this.warned = false;
			this.label = texts[3];
			this.framesAdded = 0;
			this.latch = latch;
		}

		/**
		 * Unmasks a string literal stored XOR-masked with a five-value key.
		 */
		private static String decode(String masked) {
			char[] chars = masked.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 21;
						break;
					case 1:
						key = 71;
						break;
					case 2:
						key = 34;
						break;
					case 3:
						key = 90;
						break;
					default:
						key = 51;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		public void onAddFile(String studyID, String seriesID, String instanceID) {
	    	// Read once so every check below sees the same value.
	    	final int flag = ContentItem.flowState;
	    	Instance temp = owner.findInstance(studyID, seriesID, instanceID);
	    	if(temp!=null) {
	    	try {
	    		if(ContentItem.getLogger().isDebugEnabled())
	    		ContentItem.getLogger().debug(texts[7]+instanceID);
	    		if(ContentItem.getMode(owner) == ThumbsOrFramesMode.FramesMode) {
	    			// count number of frames to optimize redraw operations!
	    			framesAdded++;
		    		owner.frameDisplay.frameAdded();
	    			if(flag == 0) if(ContentItem.getLogger().isTraceEnabled()) { 
	    				ContentItem.getLogger().trace(texts[4]+framesAdded);
	    				ContentItem.getLogger().trace(texts[6]+Arrays.toString(Thread.currentThread().getStackTrace()).replace("", "\n"));
	    			}
	    		}
	    		owner.addInstance(temp);
	    		ContentItem.markChanged(owner);
	    		owner.notifyObservers();
	    		if(flag == 0) { 
	    			if(latch == null) return; 
	    			// Refreshes on the last expected file, because the latch still shows one
	    			// before the count-down below, or when framesAdded reaches the series instance
	    			// count capped at 100. For example, 250 instances refresh every 100 frames and
	    			// 40 instances every 40. In thumbs mode framesAdded stays zero, so only the
	    			// last file triggers it.
	    			if(latch.getCount() == 1l || framesAdded >= Math.min(owner.series.getNumberOfInstances(), 100)) {
		    				framesAdded = 0;
		    				owner.series.calculateSummary();
		    				if(ContentItem.getMode(owner) == ThumbsOrFramesMode.ThumbsMode)
		    				{
		    					owner.refreshThumbs();
		    				} else owner.refreshFrames();
	    			}
	    			// Runs after the refresh check so that a count of one above marks the final
	    			// file.
	    			latch.countDown();
	    		}
	    	} catch(IOException e) {
	    		// An IOException from adding skips notification, the refresh and the latch
	    		// count-down for this file.
	    		ContentItem.getLogger().info(texts[1]+temp.toString()+texts[2]+e.toString(), e);
			} catch(Throwable e) {
	    		ContentItem.getLogger().error(texts[8], e);
			}
	    	}
		    else {
	    		if(flag == 0) {
	    			if(warned) return;
	    			ContentItem.getLogger().warn(label+texts[5]);
	    		}
	    		// With a nonzero flowState no warning is logged, yet the flag is still set.
	    		warned = true;
		    }
		}

		public void onAddFiles(List<Instance> snapshots) {
	    	final int flag = ContentItem.flowState;
			for(Instance instance : snapshots) {
			    if(flag == 0) {
			    	// A pending stop request is cleared and ends the loop, so the remaining
			    	// instances in the list are not added.
			    	if(ContentItem.isStopRequested(owner)) {
						ContentItem.setStopRequested(owner, false); 
						break;
					}
					try {
					    owner.addInstance(instance);
					} catch(IOException e) {
						ContentItem.getLogger().info(texts[1]+instance.toString()+texts[2]+e.toString(), e);
					}
			    }
			    // With a nonzero flowState no instance is added, but frameAdded still runs once
			    // for each list entry.
			    if(flag != 0 || ContentItem.getMode(owner) == ThumbsOrFramesMode.FramesMode) 
			    	{
			    	owner.frameDisplay.frameAdded();
			    	if(flag == 0) if(ContentItem.getLogger().isDebugEnabled()) ContentItem.getLogger().debug(texts[0]+Arrays.toString(Thread.currentThread().getStackTrace()).replace("", "\n"));
			    	}
	    	}
	      }
	    
}
