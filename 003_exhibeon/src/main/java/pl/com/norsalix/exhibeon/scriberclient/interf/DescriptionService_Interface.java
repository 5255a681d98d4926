/*
 * A description source that also carries a service URL that can be read and set.
 */
package pl.com.norsalix.exhibeon.scriberclient.interf;

public interface DescriptionService_Interface extends DescriptionSource {	
	
	public String getServiceURL();
	public void setServiceURL(String url);
}
