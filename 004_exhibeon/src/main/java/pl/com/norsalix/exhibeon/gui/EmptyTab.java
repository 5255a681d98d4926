/*
 * Tab with no content: it reports hasContent false and ignores hide, show and refresh.
 */
package pl.com.norsalix.exhibeon.gui;

@SuppressWarnings("serial")
public class EmptyTab extends AbstractTab {

	@Override
	public boolean hasContent() {
		return false;
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onRefresh() {
		
	}

}
